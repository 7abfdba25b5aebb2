/*
 * Starts by loading the purchases and the premium product through Checkout and syncing the movie
 * lists through MovieApi. Only a successful sync puts the home fragment in the container, and the
 * synced flag lets the home tab retry the sync until then, while the other tabs replace the
 * container at once. The search view fetches suggestions as its text changes and turns a submitted
 * or clicked query into a ResultNavigator search. The checkout is started in onCreate, receives
 * activity results, and is stopped in onDestroy; both the inventory and a finished purchase write
 * the premium flag into MovieCache.
 */
package com.calvorio.movies7.core.activity;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v4.util.Pair;
import android.support.v4.widget.CursorAdapter;
import android.support.v4.widget.SimpleCursorAdapter;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.Movies7;
import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.api.Callback;
import com.calvorio.movies7.core.api.MovieApi;
import com.calvorio.movies7.core.fragment.NavHomeFragment;
import com.calvorio.movies7.core.fragment.NavMyPlaceFragment;
import com.calvorio.movies7.core.fragment.NavSettingFragment;
import com.calvorio.movies7.core.model.MovieModel;
import com.calvorio.movies7.core.utils.ListUtils;
import com.calvorio.movies7.core.utils.ResultNavigator;
import com.calvorio.movies7.core.utils.UiUtils;

import org.solovyev.android.checkout.ActivityCheckout;
import org.solovyev.android.checkout.Checkout;
import org.solovyev.android.checkout.EmptyRequestListener;
import org.solovyev.android.checkout.Inventory;
import org.solovyev.android.checkout.ProductTypes;
import org.solovyev.android.checkout.Purchase;

import java.util.List;

/**
 * Launcher: syncs the movie lists, then shows the home page; the bottom navigation switches
 * between home, lists and settings. It also hosts the search and the premium purchase.
 */
public class MainActivity extends AppCompatActivity {

    // The app's one premium product
    private static final String PREMIUM_SKU = "premium";

    /**
     * Anchor for every snackbar this activity shows; it is also handed out through
     * getContentLayout.
     */
    private CoordinatorLayout contentLayout;
    /**
     * Created and started in onCreate before any purchase dialog can open, and stopped in
     * onDestroy, so it is only usable between the two.
     */
    private ActivityCheckout checkout;
    /**
     * Set only by a successful sync and never cleared; while it is false, choosing the home tab
     * starts a sync instead of showing the home page.
     */
    private boolean synced;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        contentLayout = (CoordinatorLayout) findViewById(R.id.main_content);
        setSupportActionBar((Toolbar) findViewById(R.id.main_toolbar));

        BottomNavigationView navigation = (BottomNavigationView) findViewById(R.id.main_navigation);
        // Each selection builds a new fragment and replaces the one in the container, so no
        // fragment's state survives a tab switch. Returning true marks the item selected even when
        // the home tab only starts a sync.
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                if (item.getItemId() == R.id.nav_my_place) {
                    showFragment(new NavMyPlaceFragment());
                } else if (item.getItemId() == R.id.nav_settings) {
                    showFragment(new NavSettingFragment());
                } else if (synced) {
                    showFragment(new NavHomeFragment());
                } else {
                    sync();
                }
                return true;
            }
        });

        // Premium lifts the list limit and the ads; the flag lives in MovieCache.
        checkout = Checkout.forActivity(this, ((Movies7) getApplication()).getCheckout());
        checkout.start();
        // The request loads all purchases together with the premium product, so the flag comes
        // from whether the product is already owned, not only from purchases made on this screen.
        checkout.loadInventory(Inventory.Request.create().loadAllPurchases().loadSkus(ProductTypes.IN_APP, PREMIUM_SKU),
                new Inventory.Callback() {
                    @Override
                    public void onLoaded(Inventory.Products products) {
                        // Writes true or false, so a missing purchase also resets the flag.
                        MovieCache.getInstance().setLoaded(products.get(ProductTypes.IN_APP).isPurchased(PREMIUM_SKU));
                    }
                });

        // The first sync starts at once; if it fails, tapping the home tab tries again.
        sync();
    }

    // The home page reads MovieCache, so it is shown only after a successful sync.
    private void sync() {
        // Offline, no request is made and the synced flag stays false.
        if (!ListUtils.isNetworkAvailable(this)) {
            UiUtils.makeColoredSnackbar(contentLayout, R.string.error_internet, Snackbar.LENGTH_LONG).show();
            return;
        }
        MovieApi.getInstance().syncAll(new Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // A null result is treated the same as false.
                if (result != null && result) {
                    synced = true;
                    showFragment(new NavHomeFragment());
                } else {
                    UiUtils.makeColoredSnackbar(contentLayout, R.string.error_internet, Snackbar.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * commit schedules the transaction for a later main-loop pass, which is why the test helpers
     * idle the looper before looking for the fragment.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Starts with no cursor; each suggestion row shows its SUGGEST_COLUMN_QUERY value in a
        // one-line list item.
        final CursorAdapter suggestions = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, null,
                new String[]{SearchManager.SUGGEST_COLUMN_QUERY}, new int[]{android.R.id.text1}, 0);
        searchView.setSuggestionsAdapter(suggestions);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                openSearch(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // An empty text sends no request and leaves the current suggestions in place.
                if (!newText.isEmpty()) {
                    MovieApi.getInstance().searchSuggestions(newText, new Callback<MatrixCursor>() {
                        @Override
                        public void onResult(MatrixCursor cursor) {
                            // changeCursor swaps in the new rows and closes the previous cursor.
                            suggestions.changeCursor(cursor);
                        }
                    });
                }
                return true;
            }
        });

        searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
            @Override
            public boolean onSuggestionSelect(int position) {
                // False leaves the highlighting of a row to the default handling.
                return false;
            }

            @Override
            public boolean onSuggestionClick(int position) {
                // The position indexes the cursor currently in the adapter, so the query read back
                // is the text the clicked row showed.
                Cursor cursor = suggestions.getCursor();
                cursor.moveToPosition(position);
                openSearch(cursor.getString(cursor.getColumnIndex(SearchManager.SUGGEST_COLUMN_QUERY)));
                return true;
            }
        });
        return true;
    }

    private void openSearch(final String query) {
        // The query is captured, so every call ResultNavigator makes with a pair repeats the same
        // search, passing the pair's first value as the results callback and its second as the
        // integer argument.
        new ResultNavigator<>(new Callback<Pair<Callback<List<MovieModel>>, Integer>>() {
            @Override
            public void onResult(Pair<Callback<List<MovieModel>>, Integer> pair) {
                MovieApi.getInstance().searchMovies(query, pair.first, pair.second);
            }
        }).openResult(this, query);
    }

    /**
     * The Buy button starts the in-app purchase of the premium product; Cancel only closes the
     * dialog.
     */
    public void showPremiumDialog() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.premium_title)
                .setMessage(R.string.premium_message)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.buy, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkout.startPurchaseFlow(ProductTypes.IN_APP, PREMIUM_SKU, null, new EmptyRequestListener<Purchase>() {
                            @Override
                            public void onSuccess(Purchase purchase) {
                                // Success sets the premium flag at once, without reloading the
                                // inventory.
                                MovieCache.getInstance().setLoaded(true);
                            }

                            @Override
                            public void onError(int response, Exception e) {
                                UiUtils.makeColoredSnackbar(contentLayout, R.string.error_purchase, Snackbar.LENGTH_LONG).show();
                            }
                        });
                    }
                }).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checkout completes its purchase flow from the activity result, so this forwarding is
        // what lets the listener in showPremiumDialog run.
        checkout.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Ends the checkout started in onCreate.
        checkout.stop();
        super.onDestroy();
    }

    public CoordinatorLayout getContentLayout() {
        return contentLayout;
    }
}
