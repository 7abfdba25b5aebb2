package com.calvorio.movies7.core.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ShareCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvorio.movies7.core.R;
import com.calvorio.movies7.core.MovieCache;
import com.calvorio.movies7.core.Movies7;
import com.calvorio.movies7.core.activity.MainActivity;

import de.psdev.licensesdialog.LicensesDialog;
import de.psdev.licensesdialog.licenses.ApacheSoftwareLicense20;
import de.psdev.licensesdialog.model.Notice;
import de.psdev.licensesdialog.model.Notices;

/**
 *
 * Setting fragment
 */

public class NavSettingFragment extends Fragment implements View.OnClickListener {

    private View contactView;
    private View openSourceView;
    private View rateView;
    private View shareView;
    private View premiumView;

    private View policyView;
    private TextView copyrightText;
    private TextView versionText;

    public NavSettingFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment

        final View root = inflater.inflate(R.layout.fragment_nav_setting, container, false);

        shareView = root.findViewById(R.id.setting_share_app);
        openSourceView = root.findViewById(R.id.setting_opensource);
        contactView = root.findViewById(R.id.setting_contact);
        rateView = root.findViewById(R.id.setting_rate);
        premiumView = root.findViewById(R.id.setting_premium);
        policyView = root.findViewById(R.id.setting_policy_privacy);

        versionText = (TextView) root.findViewById(R.id.setting_version);
        copyrightText = (TextView) root.findViewById(R.id.setting_copyright);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
    }

    /**
     * Public, but it relies on the views stored by onCreateView, so it only works after that has
     * run.
     */
    public void setupViews() {
        shareView.setOnClickListener(this);
        rateView.setOnClickListener(this);
        contactView.setOnClickListener(this);
        openSourceView.setOnClickListener(this);
        premiumView.setOnClickListener(this);
        policyView.setOnClickListener(this);

        // The version name comes from the application class, so 1.2 shows as "Version 1.2".
        versionText.setText("Version " + Movies7.getVersionName());
        copyrightText.setText(Html.fromHtml("<strong><span><font color='#15665e'>Lum</font></span><span><font color='#da4e4e'>ora</font></span> &copy; 2017</strong>"));

        // Hidden rather than disabled, so the premium row leaves the page; this is checked once
        // per view creation.
        if (MovieCache.getInstance().isLoaded()) {
            premiumView.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch compares the view id; a click on a view with none of these ids does nothing.
        if (v.getId() == R.id.setting_opensource) {

            Notices notices = new Notices();
            // Lists third-party libraries under Apache 2.0; setIncludeOwnLicense adds the dialog
            // library's own notice to the list.
            notices.addNotice(new Notice("greenDAO", "https://github.com/greenrobot/greenDAO", "Copyright 2014 Greenrobot", new ApacheSoftwareLicense20()));
            notices.addNotice(new Notice("google-gson", "https://github.com/google/gson", "Copyright 2008 Google Inc.", new ApacheSoftwareLicense20()));
            notices.addNotice(new Notice("Picasso", "https://github.com/square/picasso", "Copyright 2013 Square, Inc.", new ApacheSoftwareLicense20()));

            new LicensesDialog.Builder(getActivity())
                    .setNotices(notices)
                    .setIncludeOwnLicense(true)
                    .build()
                    .show();
        } else if (v.getId() == R.id.setting_contact) {

            // Only mail apps handle ACTION_SENDTO with a mailto URI; without one the tap does nothing.
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:info@company.example"));
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(intent);
            }


        } else if (v.getId() == R.id.setting_rate) {

            // The app_link string is joined to the package name with no separator, so the resource
            // must already end with whatever comes before the package name.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( getString(R.string.app_link)  + getActivity().getPackageName())));

        } else if (v.getId() == R.id.setting_share_app) {


            // Uses the same link-plus-package form as the rate entry, after the localized
            // invitation and a blank line.
            String message = getString(R.string.discover_app,  getString(R.string.app_name))  + "\n\n" +  getString(R.string.app_link) +  getActivity().getPackageName();

            Intent sendIntent = ShareCompat.IntentBuilder.from(getActivity()).setType("text/plain")
                    .setText(message)
                    .setSubject(getString(R.string.app_name))
                    .getIntent();

            Intent shareIntent = Intent.createChooser(sendIntent, "Via...");
            // The resolve check is made on the plain send intent; the chooser wraps it with the
            // title "Via...".
            if (sendIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivity(shareIntent);
            }


        } else if (v.getId() == R.id.setting_premium) {
            ((MainActivity)getActivity()).showPremiumDialog();
        } else if (v.getId() == R.id.setting_policy_privacy) {
            String link = getString(R.string.private_policy_link);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        }
    }


}
