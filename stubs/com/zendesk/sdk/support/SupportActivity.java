// Stand-in for Zendesk SDK 1.x's com.zendesk.sdk.support.SupportActivity: there is no help center
// to load, so the screen only shows the subject of the configured support request.
package com.zendesk.sdk.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.zendesk.sdk.feedback.impl.BaseZendeskFeedbackConfiguration;
import com.zendesk.sdk.network.impl.ZendeskConfig;

public class SupportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseZendeskFeedbackConfiguration config = ZendeskConfig.INSTANCE.getContactConfiguration();
        TextView text = new TextView(this);
        text.setText(config != null ? config.getRequestSubject() : "Support");
        setContentView(text);
    }

    public static class Builder {
        public Builder listCategories() {
            return this;
        }

        public void show(Context context) {
            context.startActivity(new Intent(context, SupportActivity.class));
        }
    }
}
