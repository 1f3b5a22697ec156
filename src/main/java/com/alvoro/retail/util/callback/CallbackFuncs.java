/*
 * Keeps a single shared queue of CallbackFunc entries and runs them one at a time, head first.
 * invokeMethod starts the head entry. When that entry finishes with selfInvokeNextMethod set, it
 * calls back into this queue, which removes the head and starts the next one. Once the list is
 * empty, the CallbackFuncsListener gets onDone. The list and the listener are shared state held by
 * the one instance.
 */
package com.alvoro.retail.util.callback;

import java.util.ArrayList;

/**
 * <p/>
 * The class is used for caching callbackfuncs, it can help us use
 * these callbackfuncs more easy than before
 */
public class CallbackFuncs implements CallbackFunc.LocalListener {
    private static final String logTag = CallbackFuncs.class.getSimpleName();

    /**************************************************************************************
     SINGLETON
     **************************************************************************************/
    private static CallbackFuncs instance = null;
    public static CallbackFuncs getInstance() {
        if (instance == null) {
            synchronized (CallbackFuncs.class) {
                if (instance == null) {
                    instance = new CallbackFuncs();
                }
            }
        }
        return instance;
    }
    private CallbackFuncs() {

    }

    /***********************************************************************************
     Main
     ***********************************************************************************/
    public ArrayList<CallbackFunc> callbackFuncs = new ArrayList<>();

    public void setListener(CallbackFuncsListener listener) {
        this.listener = listener;
    }

    private CallbackFuncsListener listener = null;

    public void add(CallbackFunc callbackFunc){
        // Wiring the entry back to this queue is what lets it advance the queue when it finishes.
        callbackFunc.setLocalListener(this);
        callbackFuncs.add(callbackFunc);
    }

    public void remove(CallbackFunc callbackFunc){
        callbackFuncs.remove(callbackFunc);
    }
    public void remove(int position){
        callbackFuncs.remove(position);
    }
    public void removeAll(){
        for(CallbackFunc callbackFunc : callbackFuncs){
            // Cancels each entry's pending delayed call before the entry is dropped.
            callbackFunc.reset();
        }
        callbackFuncs.clear();
        listener = null;
    }
    public int getCount(){
        return callbackFuncs.size();
    }
    public CallbackFunc getItem(int position){
        // A position at or past the end gives null; a negative position still reaches
        // ArrayList.get and throws.
        return (position<getCount())?callbackFuncs.get(position):null;
    }
    public ArrayList<CallbackFunc> getItems(){
        return callbackFuncs;
    }

    /**
     * Replaces the list itself, not a copy, and rewires each entry so it can advance this queue.
     */
    public void setItems(ArrayList<CallbackFunc> callbackFuncs){
        this.callbackFuncs = callbackFuncs;
        for(int i=0; i<this.callbackFuncs.size(); i++){
            this.callbackFuncs.get(i).setLocalListener(this);
        }
    }

    public void invokeMethod(){
        // An empty queue reports done at once.
        if(callbackFuncs.size()==0 && listener!=null){
            listener.onDone();
        }

        if(callbackFuncs.size()>0){
            callbackFuncs.get(0).invokeMethod();
        }
    }

    public void invokeNextMethod(){
        if(callbackFuncs.size()>0){
            // Index 0 is the entry that just finished. For example, with A, B and C queued,
            // finishing A removes it and starts B; after C the list is empty and onDone fires.
            callbackFuncs.remove(0);
        }

        if(callbackFuncs.size()==0 && listener!=null){
            listener.onDone();
        }

        if(callbackFuncs.size()>0){
            callbackFuncs.get(0).invokeMethod();
        }
    }

    @Override
    public void selfInvokeNextMethod() {
        invokeNextMethod();
    }

    /***********************************************************************************
     Interface
     ***********************************************************************************/
    public interface CallbackFuncsListener {
        void onDone();
    }
}
