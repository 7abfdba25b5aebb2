/*
 * Opens ResultActivity with a title and an id, and relays page requests to a callback held in a
 * static field, so all instances share it. Each constructor call replaces that callback.
 * deliverResult sends the list callback and the page number as a pair to the callback registered
 * most recently.
 */
package com.calvorio.movies7.core.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.calvorio.movies7.core.activity.ResultActivity;
import com.calvorio.movies7.core.api.Callback;
import com.calvorio.movies7.core.entity.BaseEntity;

import java.util.List;

public class ResultNavigator<T extends BaseEntity> {

    private static Callback callback;

    public static <T extends BaseEntity> void deliverResult(Callback<List<T>> listCallback, int page) {
        Pair<Callback<List<T>>, Integer> pair = Pair.create(listCallback, page);
        // Does nothing until a navigator has been constructed.
        if (callback != null) callback.onResult(pair);
    }

    public ResultNavigator(Callback<Pair<Callback<List<T>>, Integer>> callback) {
        ResultNavigator.callback = callback;
    }

    /**
     * Navigates to result activity
     */
    public void openResult(Context context, String title) {
        // Passes -1 as the id when none is given.
        openResultWithId(context, title, -1);
    }

    public void openResultWithId(Context context, String title, long id) {
        Intent intent = new Intent(context, ResultActivity.class);
        Bundle args = new Bundle();
        args.putLong("id", id);
        args.putString("title", title);
        intent.putExtras(args);
        context.startActivity(intent);
    }
}
