/*
 * Wraps one reflective method call (target object, method name, parameter types and arguments) so
 * it can run at once or after a delay, with notifications around it. invokeMethod either schedules
 * itself on a main-looper Handler or calls onPrepare, invokes the named public method, stores its
 * return in result and calls onDone. When selfInvokeNextMethod is set, it then asks its
 * LocalListener, which CallbackFuncs sets to itself, to start the next entry; that is how a chain
 * advances. Builder defaults describe an immediate call with no arguments.
 */
package com.alvoro.retail.util.callback;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;

/**
 * <p/>
 * The callback function using to trigger methods between two-objects
 */
@SuppressWarnings("unused")
public class CallbackFunc {
    private static final String logTag = CallbackFunc.class.getSimpleName();

    public Object obj;
    public String methodName;
    public Class<?>[] paramTypes;
    public Object[] parameters;
    /**
     * Holds the return of the last successful invocation. A failed call leaves the earlier value
     * in place, which is null before any success.
     */
    public Object result;
    /**
     * When true, finishing this call advances the owning queue through mLocalListener. When false,
     * something else must advance it.
     */
    public boolean selfInvokeNextMethod;
    /**
     * Delay in milliseconds before the call; zero or less runs it at once.
     */
    public int delayTime;

    //this is used for callback listener
    public CallbackFuncListener mListener = null;

    public static class Builder {
        public Object obj;
        public String methodName;
        /**
         * Empty arrays make getMethod look up a method with no parameters.
         */
        public Class<?>[] paramTypes = new Class[0];
        public Object[] parameters = new Object[0];
        public boolean selfInvokeNextMethod = false;
        public int delayTime = 0;

        public CallbackFuncListener listener;

        public Builder(Object obj, String methodName) {
            this.obj = obj;
            this.methodName = methodName;
        }

        public Builder paramTypes(Class<?>[] paramTypes) {
            this.paramTypes = paramTypes;
            return this;
        }

        public Builder parameters(Object[] parameters) {
            this.parameters = parameters;
            return this;
        }

        public Builder selfInvokeNextMethod(boolean selfInvokeNextMethod) {
            this.selfInvokeNextMethod = selfInvokeNextMethod;
            return this;
        }

        public Builder delayTime(int delayTime) {
            this.delayTime = delayTime;
            return this;
        }

        public Builder listener(CallbackFuncListener listener) {
            this.listener = listener;
            return this;
        }

        public CallbackFunc build() {
            return new CallbackFunc(this);
        }
    }

    public CallbackFunc(Builder builder) {
        obj = builder.obj;
        methodName = builder.methodName;
        paramTypes = builder.paramTypes;
        parameters = builder.parameters;
        selfInvokeNextMethod = builder.selfInvokeNextMethod;
        delayTime = builder.delayTime;
        mListener = builder.listener;
    }

    public void setListener(CallbackFuncListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Set by CallbackFuncs when the entry is added, so the entry can start the one after it.
     */
    public LocalListener mLocalListener = null;
    public void setLocalListener(LocalListener mLocalListener) {
        this.mLocalListener = mLocalListener;
    }

    /***********************************************************************************
     Main
     invokeMethod : this will use for invoking the method
     reset : remove handler messages
     ***********************************************************************************/
    public void invokeMethod() {
        if (delayTime > 0) {
            // Message 1 is handled by the handler below, which clears delayTime and calls
            // invokeMethod again, so the second pass takes the immediate branch. For example,
            // delayTime 500 runs the method about 500 ms later on the main thread.
            handler.sendEmptyMessageDelayed(1, delayTime);
        } else {
            try {
                if (mListener != null) {
                    mListener.onPrepare(this);
                }

                Log.d(logTag, "##### methodName = " + methodName + ", selfInvokeNextMethod = " + selfInvokeNextMethod);

                // A null or empty name skips the reflection but still reports onDone and can
                // advance the chain, so such an entry acts as a plain step.
                if (methodName != null && methodName.length() > 0) {
                    // getMethod finds public methods only, including inherited ones, and matches
                    // the parameter types exactly. The failures caught below leave result
                    // unchanged.
                    result = obj.getClass().getMethod(methodName, paramTypes).invoke(obj, parameters);
                }

            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }

            // A failed call is printed above and still reports onDone and advances the chain, so
            // the queue does not stall.
            if (mListener != null) {
                mListener.onDone(this, result);
            }

            if (selfInvokeNextMethod && mLocalListener!=null) {
                mLocalListener.selfInvokeNextMethod();
            }
        }
    }

    public void reset(){
        // Drops every pending message, so a delayed call that is not yet due never runs.
        handler.removeCallbacksAndMessages(null);
    }

    /***********************************************************************************
     To String
     ***********************************************************************************/
    @Override
    public String toString(){
        // Each part goes on its own line, with array elements between bracket lines.
        StringBuilder builder = new StringBuilder();
        if(obj!=null){
            appendString(builder, "obj = " + obj);
        }
        if(methodName!=null){
            appendString(builder, "methodName = " + methodName);
        }
        if(paramTypes!=null){
            appendString(builder, "[");
            for(Class param : paramTypes){
                appendString(builder, "paramType = " + param);
            }
            appendString(builder, "]");
        }
        if(parameters!=null){
            appendString(builder, "[");
            for(Object param : parameters){
                appendString(builder, "parameter = " + param);
            }
            appendString(builder, "]");
        }
        appendString(builder, "selfInvokeNextMethod = " + selfInvokeNextMethod);
        appendString(builder, "delayTime = " + delayTime);
        return builder.toString();
    }

    public void appendString(StringBuilder builder, String str) {
        builder.append(str + System.getProperty("line.separator"));
    }

    public void print(){
        Log.d(CallbackFunc.class.getSimpleName(), this.toString());
    }

    /***********************************************************************************
     Interface
     ***********************************************************************************/
    public interface CallbackFuncListener {
        void onPrepare(CallbackFunc callbackFunc);
        void onDone(CallbackFunc callbackFunc, Object result);
    }

    public interface LocalListener {
        void selfInvokeNextMethod();
    }

    /**
     * Bound to the main looper, so delayed calls run on the main thread whatever thread scheduled
     * them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    delayTime = 0;
                    invokeMethod();
                    break;
            }
        }
    };
}
