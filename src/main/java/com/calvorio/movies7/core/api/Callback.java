/*
 * Listener through which asynchronous API calls hand back their single result.
 */
package com.calvorio.movies7.core.api;

public interface Callback<Result> {

    void onResult(Result result);
}
