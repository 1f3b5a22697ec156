/*
 * Checked exception for missing content; without a message, it uses the class's simple name as its
 * message.
 */
package com.alvoro.retail.util.exception;

public class MissingContentException extends Exception
{
    private static final String defaultMessage = MissingContentException.class.getSimpleName();

    public MissingContentException()
    {
        super( defaultMessage );
    }

    public MissingContentException( String message )
    {
        super( message );
    }
}
