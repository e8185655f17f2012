/*
 * Shows the user agreement in a WebView and sets up the host activity's shared toolbar for that
 * screen. Once views are bound, init configures the WebView and loads the agreement page bundled
 * in the app's assets. Each resume reconfigures the toolbar so its title, back button and hidden
 * items match this screen. Both toolbar actions hand control to the dashboard activity's back
 * handling.
 */
package com.belronex.customer.settings;

import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.belronex.customer.R;
import com.belronex.customer.dashboard.ActivityDashboard;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_agreement)
public class UserAgreementFragment extends Fragment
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
        // The toolbar belongs to the host activity and is shared with other screens, so it is
        // reset on every resume, including a return from a fragment that changed it.
        setToolbar();
        super.onResume();
    }

    @AfterViews
    void init()
    {
        // setWebContentsDebuggingEnabled exists only from API 19 (KITKAT), so older devices skip
        // the call; release builds (not debuggable) skip it too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (webView.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // On a load failure the view loads the bundled asset copy of the agreement again, through
        // the same loadUrl call used below.
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // On a load error, fall back to the bundled agreement page
                webView.loadUrl("file:///android_asset/agreement.html");
            }
        });

        // The application cache is capped at 5 * 1024 * 1024 = 5,242,880 bytes and kept in the
        // app's cache directory, which is taken from the SDK's application context rather than
        // this fragment's.
        webView.getSettings().setAppCacheMaxSize(5 * 1024 * 1024);
        webView.getSettings().setAppCachePath(FacebookSdk.getApplicationContext().getCacheDir().getAbsolutePath());
        webView.getSettings().setAllowFileAccess(true);
        webView.loadUrl("file:///android_asset/agreement.html");

    }

    /**
     * Set Toolbar
     */
    private void setToolbar()
    {
        // If the host layout has no view with id toolbar, this returns null and the lookups below
        // throw a NullPointerException.
        Toolbar toolbar = (Toolbar)getActivity().findViewById(R.id.toolbar);

        ImageView toolbar_img_add = (ImageView)toolbar.findViewById(R.id.toolbar_img_add);
        RelativeLayout toolbar_back = (RelativeLayout)toolbar.findViewById(R.id.toolbar_back);
        ImageView toolbar_title_img = (ImageView)toolbar.findViewById(R.id.toolbar_title_img);
        TextView toolbar_title_txt = (TextView)toolbar.findViewById(R.id.toolbar_title_txt);
        TextView toolbar_done_txt = (TextView)toolbar.findViewById(R.id.toolbar_done_txt);

        toolbar_img_add.setVisibility(View.GONE);
        toolbar_back.setVisibility(View.VISIBLE);
        toolbar_done_txt.setVisibility(View.GONE);
        toolbar_title_txt.setVisibility(View.VISIBLE);
        toolbar_title_img.setVisibility(View.GONE);

        toolbar_title_txt.setText(getActivity().getResources().getString(R.string.toolbar_title_agreement));

        // Back and done both call the dashboard's customBackPressed, so the host must be an
        // ActivityDashboard or a click throws a ClassCastException; done is hidden on this screen
        // but still gets the same handler.
        toolbar_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((ActivityDashboard)getActivity()).customBackPressed();
            }
        });

        toolbar_done_txt.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {

                ((ActivityDashboard)getActivity()).customBackPressed();
            }
        });
    }
}
