/*
 * Shows the bundled user agreement during registration and configures the registration activity's
 * toolbar for it. After views are bound, init loads the asset page with the WebView's default
 * settings. Each resume makes the toolbar visible, shows the back and done items with the
 * agreement title, and routes both to the registration activity's back handling.
 */
package com.belronex.customer.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronex.customer.R;
import com.belronex.customer.registration.ActivityRegistration;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_agreement)
public class UserAgreementRegistrationFragment extends Fragment
{
    @ViewById WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume()
    {
        // Runs on every resume because the toolbar is owned by the activity, not by this fragment.
        setToolbar();
        super.onResume();
    }

    @AfterViews
    void init()
    {
        webView.loadUrl("file:///android_asset/agreement.html");
    }

    /**
     * Set Toolbar
     */
    private void setToolbar()
    {
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);

        // The toolbar is made visible explicitly, so this screen shows it even if it was hidden
        // before.
        toolbar.setVisibility(View.VISIBLE);

        ImageView toolbar_img_add = (ImageView)toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout)toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView)toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView)toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt = (TextView)toolbar.findViewById(R.id.toolbar_done_txt);

        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        // Unlike the dashboard agreement screen, done is shown here, which gives the user a second
        // way to leave the agreement.
        toolbar_done_txt.setVisibility(View.VISIBLE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);

        toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_title_agreement));

        // Both handlers cast to ActivityRegistration, so this fragment must be hosted by it or a
        // click throws a ClassCastException.
        toolbar_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((ActivityRegistration)getActivity()).customBackPressed();
            }
        });

        toolbar_done_txt.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                ((ActivityRegistration)getActivity()).customBackPressed();
            }
        });
    }
}
