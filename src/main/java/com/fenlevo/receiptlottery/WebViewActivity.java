/*
 * Hosts a WebView that loads a server page, adding the session parameters, and gives the page a
 * JavaScript bridge that can open screens, refresh, close, or start a Google sign-in. Callers
 * build the launch intent with createIntent; onCreate reads its extras, configures the WebView,
 * builds the final URL and loads it. The Google sign-in flow runs through a GoogleApiClient and
 * request codes 600 and 601, and its server auth code is handed to EmailConnect. The outcome comes
 * back as events on the bus while the activity is started, and on success it fills an in-page done
 * view that the back button dismisses.
 */
package com.fenlevo.receiptlottery;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.fenlevo.AppConfig;
import com.fenlevo.AppLogger;
import com.fenlevo.EventBus;
import com.fenlevo.analytics.Analytics;
import com.fenlevo.api.EmailConnect;
import com.fenlevo.events.EmailConnectEvent;
import com.fenlevo.events.EmailConnectErrorEvent;
import com.fenlevo.network.ApiRequestBuilder;
import com.fenlevo.network.UrlBuilder;
import com.fenlevo.receipts.UserPrefs;
import com.localytics.android.Localytics;
import com.squareup.otto.Subscribe;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewActivity extends BaseActivity {

    private String title;
    private String url;
    /**
     * Read from the back_history_enabled extra; when false, back closes the activity instead of
     * moving back in the page history.
     */
    private boolean backHistoryEnabled = true;
    private WebView webView;
    boolean finishOnDone = false;
    /**
     * Set by reloadPage just before it starts a load.
     */
    boolean pendingReload = false;
    /**
     * Cleared when the play services resolution result (request code 601) arrives.
     */
    boolean awaitingGoogleResult = false;
    View progressView;
    /**
     * Filled and shown by populateDoneView; while visible, back hides it and reloads the page.
     */
    private LinearLayout doneView;

    /**
     * Created lazily on the first signInWithGoogle and reused after that; onStop disconnects it
     * but does not discard it.
     */
    GoogleApiClient googleApiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        setupToolbar();

        backHistoryEnabled = getIntent().getBooleanExtra("back_history_enabled", true);
        finishOnDone = getIntent().getBooleanExtra("finish_on_done", false);

        title = getIntent().getStringExtra("title");
        setActionBarTitle(title);

        if (getIntent().getBooleanExtra("use_x_button", false)) {
            // The close drawable replaces the up arrow, and the toolbar's navigation click is
            // handed to WebViewCloseListener.
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.nav_close);
            ((Toolbar)findViewById(R.id.action_bar)).setNavigationOnClickListener(new WebViewCloseListener(this));
        }

        webView = (WebView)findViewById(R.id.web_view);
        progressView = findViewById(R.id.progress);
        doneView = (LinearLayout) findViewById(R.id.done_view);

        // The WebView is configured before loading so that JavaScript and the bridge already exist
        // when the page runs; buildUrl must come before loadPage because loadPage reads url.
        configureWebView(webView);
        buildUrl();
        loadPage();

        Localytics.tagScreen(getScreenName());
    }

    @Override
    public void onStart() {
        super.onStart();
        // The subscriber methods below receive EmailConnect results only between onStart and
        // onStop.
        EventBus.register(this);
    }

    @Override
    public void onStop() {
        EventBus.unregister(this);
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The checks go in order: an open done view is closed first, then disabled history closes
        // the screen, then the page's own history is used, and only then does back leave the
        // activity.
        if (doneView.getVisibility() == View.VISIBLE) {
            doneView.setVisibility(View.GONE);
            reloadPage();
        }
        else if (!backHistoryEnabled) {
            super.onBackPressed();
        }
        else if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            super.onBackPressed();
        }
    }

    /**
     * The session key and default headers are added to the parameter map only when a session key
     * is stored. With the full_url extra the intent data is used exactly as given and the map is
     * not applied. Otherwise the data is treated as a path after the server URL, so mobile/earn
     * becomes the server URL followed by mobile/earn, passed through UrlBuilder with the map.
     */
    private void buildUrl() {
        Map<String, String> parametersMap = new HashMap<>();
        String sessionKey = UserPrefs.getInstance().getSessionKey();

        if (sessionKey != null) {
            parametersMap.put("session_key", sessionKey);
            ApiRequestBuilder.putDefaultHeaders(parametersMap);
        }

        // If false we assume it's a relative url and need to add the base.
        if (getIntent().getBooleanExtra("full_url", false)) {
            url = getIntent().getDataString();
        }
        else {
            url = UrlBuilder.buildUri(AppConfig.getServerUrl() +
                    getIntent().getDataString(), parametersMap).toString();
        }
    }

    private void loadPage() {
        webView.loadUrl(url);
        // The query may hold the session key, so it is left out of the log.
        AppLogger.debug("WebView", String.format("Opening %s",
                url == null ? null : Uri.parse(url).buildUpon().clearQuery().build()));
    }

    // region WebViewOption

    public static Intent createIntent(Context context, String pageUrl, String title) {
        // Passes a null options array, which the overload below treats the same as no options.
        return createIntent(context, pageUrl, title, null);
    }

    public static Intent createIntent(Context context, String pageUrl, String title,
                                      WebViewOption... options) {

        // The extra keys written here are the ones that onCreate and buildUrl read back.
        Intent intent = new Intent(context, WebViewActivity.class);

        intent.setData(Uri.parse(pageUrl));

        if (title != null) {
            intent.putExtra("title", title);
        }

        // The early return is needed because EnumSet.copyOf throws on an empty collection that is
        // not itself an EnumSet.
        if (options == null || options.length == 0) {
            return intent;
        }

        // Copying into an EnumSet collapses duplicate options and makes each membership test a set
        // lookup.
        EnumSet<WebViewOption> optionsEnumSet = EnumSet.copyOf(Arrays.asList(options));

        if (optionsEnumSet.contains(WebViewOption.SHOW_REFRESH)) {
            intent.putExtra("show_refresh_button", true);
        }

        if (optionsEnumSet.contains(WebViewOption.DISABLE_BACK_HISTORY)) {
            intent.putExtra("back_history_enabled", false);
        }

        if (optionsEnumSet.contains(WebViewOption.ADD_FULL_URL)) {
            intent.putExtra("full_url", true);
        }

        if (optionsEnumSet.contains(WebViewOption.USE_X_BUTTON)) {
            intent.putExtra("use_x_button", true);
        }

        if (optionsEnumSet.contains(WebViewOption.FINISH_ON_DONE)) {
            intent.putExtra("finish_on_done", true);
        }

        return intent;
    }

    /**
     * Uses a wide viewport and gives the view focus in touch mode so that form fields in the page
     * can take keyboard input; it is static so other WebViews can share the same settings.
     */
    public static void applyViewSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new WebViewTouchListener());
    }

    public enum WebViewOption {
        SHOW_REFRESH,
        DISABLE_BACK_HISTORY,
        ADD_FULL_URL,
        USE_X_BUTTON,
        FINISH_ON_DONE
    }
    // endregion

    @Override
    protected String getScreenName() {
        // Spaces are removed from the title, so a title of Earn Now gives WebViewActivity.EarnNow,
        // and a null title gives WebViewActivity. with nothing after the dot.
        return "WebViewActivity." + (title == null ? "" : title.replaceAll(" ", ""));
    }

    protected void reloadPage() {
        // The reload is marked before the load starts, so the flag is already set for anything
        // that reacts to the new load.
        this.pendingReload = true;
        loadPage();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void configureWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for pages to call the bridge, which is exposed to scripts as the
        // global object named android.
        settings.setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebViewActivity.applyViewSettings(webView);

        webView.setWebChromeClient(new WebViewChromeClient(this));
        webView.setWebViewClient(new WebViewClientImpl(this));
        webView.addJavascriptInterface(new WebViewBridge(), "android");
    }

    public static void loadHtmlData(WebView webView, String content) {
        // The HTML is sent as base64 so that characters such as # and % are not read as URL syntax
        // by loadData; getBytes uses the platform's default charset.
        webView.loadData(Base64.encodeToString(content.getBytes(), Base64.DEFAULT), "text/html", "base64");
    }

    @Override
    public void setActionBarTitle(String title) {
        // A null or empty title is ignored, so the toolbar keeps whatever title it already shows.
        if (!TextUtils.isEmpty(title)) {
            super.setActionBarTitle(title);
        }
    }

    /**
     * Shows the progress view, then picks a step based on the client's state: a connected client
     * starts sign-in at once, an idle one reconnects, and one that is already connecting is left
     * to its connection callback. The first call builds the client, asking for a server auth code
     * and the email, profile and Gmail read-only scopes.
     */
    protected void signInWithGoogle() {
        progressView.setVisibility(View.VISIBLE);

        if (googleApiClient != null) {
            if (googleApiClient.isConnected()) {
                startGoogleSignIn();
            }
            else if (!googleApiClient.isConnecting()) {
                googleApiClient.connect();
            }
        }
        else {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                    GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestServerAuthCode("YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com")
                    .requestScopes(new Scope(Scopes.EMAIL), new Scope(Scopes.PROFILE),
                            new Scope("https://www.googleapis.com/auth/gmail.readonly"))
                    .build();

            googleApiClient = new GoogleApiClient.Builder(this)
                    .addConnectionCallbacks(connectionCallbacks)
                    .addOnConnectionFailedListener(connectionFailedListener)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .build();

            googleApiClient.connect();
        }
    }

    /**
     * Both listeners are created with the activity and attached only when signInWithGoogle builds
     * the client.
     */
    private final GoogleApiClient.OnConnectionFailedListener connectionFailedListener = new GoogleConnectionFailedListener(this);

    private final GoogleApiClient.ConnectionCallbacks connectionCallbacks = new GoogleConnectionListener(this);

    void showGoogleErrorDialog(int error) {
        WebViewErrorDialog errorDialog = new WebViewErrorDialog();
        // The error code goes into the fragment arguments so the dialog can be rebuilt from them
        // if the fragment is recreated.
        Bundle args = new Bundle();
        args.putInt("dialog_error", error);
        errorDialog.setArguments(args);
        errorDialog.setDismissListener(new ResetFlagCallback(this));
        errorDialog.show(getSupportFragmentManager(), "google_error_dialog");
    }

    final void startGoogleSignIn() {
        // Sign-in can only start on a connected client; the result returns to onActivityResult
        // under request code 600.
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
            startActivityForResult(signInIntent, 600);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 600) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleGoogleSignInResult(result);
        }
        // If it was a play services error dialog, reset the flag. If it was then resolved trigger
        // another connect event.
        else if (requestCode == 601) {
            awaitingGoogleResult = false;

            // Only a successful resolution reconnects, and it skips the connect if the client is
            // already connecting or connected.
            if (resultCode == RESULT_OK) {
                if (!googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                    progressView.setVisibility(View.VISIBLE);
                    googleApiClient.connect();
                }
            }
        }
    }

    /**
     * A success that includes an account sends its server auth code to EmailConnect, and the
     * progress view stays up until a bus event arrives. A success without an account, or a
     * cancellation, just hides progress. Any other status shows the status message, or a default
     * string when there is none, and tags the numeric status code.
     */
    private void handleGoogleSignInResult(GoogleSignInResult result) {
        if (result.isSuccess() && result.getSignInAccount() != null) {
            EmailConnect.authorize(result.getSignInAccount().getServerAuthCode());
        }
        else if (result.isSuccess() || result.getStatus().getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
            progressView.setVisibility(View.GONE);
        }
        else {
            progressView.setVisibility(View.GONE);
            String message = result.getStatus().getStatusMessage() == null ? getString(R.string.google_sign_in_failed) :
                    result.getStatus().getStatusMessage();
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
            Analytics.tagEvent("GoogleOAuth.SIGN_IN_FAIL", "Error Code",
                    Integer.toString(result.getStatus().getStatusCode()));
        }
    }

    @Subscribe
    public void onEmailConnectSuccess(EmailConnectEvent event) {
        progressView.setVisibility(View.GONE);

        // A null body still hides progress and signs out, but the done view is not shown.
        JSONObject rootObject = event.getResponse().getBody();
        if (rootObject != null) {
            populateDoneView(rootObject);
        }

        // Signing out after both success and error means the Google sign-in lasts only for one
        // email connect.
        signOutGoogle();
    }

    @Subscribe
    public void onEmailConnectError(EmailConnectErrorEvent event) {
        progressView.setVisibility(View.GONE);
        showToastMessage(event.getMessage());
        signOutGoogle();
    }

    private void populateDoneView(JSONObject doneViewJSON) {
        // Optional keys fall back to string resources or empty text, and an empty subtitle hides
        // its view.
        String title = doneViewJSON.optString("title", getString(R.string.success_exclamation_mark));
        ((TextView)doneView.findViewById(R.id.done_title)).setText(title);

        String subtitle = doneViewJSON.optString("subtitle", "");

        TextView doneSubtitle = (TextView)doneView.findViewById(R.id.done_subtitle);

        if (!TextUtils.isEmpty(subtitle)) {
            doneSubtitle.setText(subtitle);
            doneSubtitle.setVisibility(View.VISIBLE);
        }
        else {
            doneSubtitle.setVisibility(View.GONE);
        }

        JSONArray paragraphs = doneViewJSON.optJSONArray("paragraphs");

        // The paragraphs are joined with one blank line between them, so [A, B, C] becomes A,
        // blank line, B, blank line, C. If the array is missing or empty, the body keeps its
        // existing text.
        if (paragraphs != null && paragraphs.length() > 0) {
            String paragraphText = "";
            for (int i = 0; i < paragraphs.length(); i++) {
                String paragraph = paragraphs.optString(i, "");
                paragraphText += paragraph;

                if (i != paragraphs.length() - 1) {
                    paragraphText += "\n\n";
                }
            }
            ((TextView)doneView.findViewById(R.id.done_body)).setText(paragraphText);
        }

        String buttonText = doneViewJSON.optString("button_text", getString(R.string.thanks_got_it));
        ((TextView)doneView.findViewById(R.id.done_button)).setText(buttonText);

        doneView.setVisibility(View.VISIBLE);
    }

    private void signOutGoogle() {
        if (googleApiClient != null && googleApiClient.isConnected()) {
            Auth.GoogleSignInApi.signOut(googleApiClient);
        }
    }

    /**
     * Methods marked with JavascriptInterface are called from page scripts off the main thread,
     * which is why the actions that touch the UI are posted with runOnUiThread.
     */
    @SuppressWarnings("unused")
    public class WebViewBridge {
        final WebViewActivity activity = WebViewActivity.this;

        @JavascriptInterface
        public void startActivity(String activityString) {
            // Any string containing :// is treated as a URI and opened with a VIEW intent, before
            // the named commands are checked.
            if (activityString.contains("://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(activityString));
                WebViewActivity.this.startActivity(intent);
            }
            else if (activityString.equals("InviteActivity")) {
                Intent shareIntent = new Intent(WebViewActivity.this, ShareActivity.class);
                WebViewActivity.this.startActivity(shareIntent);
            }
            else if (activityString.equals("RefreshWebView"))
            {
                runOnUiThread(new BridgeFinishRunnable(this));
            }
            else if (activityString.equals("CloseWebView")) {
                runOnUiThread(new BridgeCloseRunnable(this));
            }
            else if (activityString.equals("GoogleSignIn")) {
                runOnUiThread(new BridgeGoogleSignInRunnable(this));
            }
            else {
                // getClass() here is the bridge class, so the name is resolved in this package;
                // for example, ShareActivity becomes com.fenlevo.receiptlottery.ShareActivity. A
                // class that fails to load or start is logged instead of being thrown into the
                // page.
                String pack = getClass().getPackage().getName() + "." + activityString;
                try {
                    Class<?> activityClass = getClass().getClassLoader()
                            .loadClass(pack);
                    Intent intent = new Intent(WebViewActivity.this,
                            activityClass);
                    WebViewActivity.this.startActivity(intent);
                }
                catch (Exception e) {
                    AppLogger.logException(e);
                }
            }
        }
    }

    /**
     * Wraps the play services error dialog in a DialogFragment. Its request code 601 sends the
     * resolution result back to the activity's onActivityResult, and dismissal is reported through
     * the optional listener.
     */
    public static class WebViewErrorDialog extends DialogFragment {

        public interface DismissListener {
            void onDismissed();
        }

        private DismissListener dismissListener;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            int errorCode = this.getArguments().getInt("dialog_error");
            return GoogleApiAvailability.getInstance().getErrorDialog(getActivity(), errorCode, 601);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // The listener is set by the caller after construction, so it may be absent and is
            // checked before use.
            if (dismissListener != null) {
                dismissListener.onDismissed();
            }
        }

        public void setDismissListener(DismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }
    }
}
