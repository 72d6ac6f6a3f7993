/*
 * Reports an operation's outcome: onSuccess receives the result, onFailure receives the exception.
 */
package org.brilero.torch.util;

public interface Callback<T> {

    void onSuccess(T result);

    void onFailure(Exception exception);
}
