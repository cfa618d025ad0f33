// Stand-in for Google Play services tasks (com.google.android.gms.tasks): the result of an
// operation. Every stand-in task is already complete (see Tasks).
package com.google.android.gms.tasks;

public abstract class Task<TResult> {

    public abstract boolean isSuccessful();

    /** Throws an IllegalStateException wrapping the failure when the task failed. */
    public abstract TResult getResult();

    /** Throws the failure itself when it is of the given type. */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    public abstract Exception getException();

    /** The listener is called at once, on the calling thread, since the task is already complete. */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
