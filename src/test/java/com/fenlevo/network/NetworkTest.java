package com.fenlevo.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.android.volley.Request;
import com.fenlevo.AppConfig;
import com.fenlevo.EventBus;
import com.fenlevo.TestSupport;
import com.fenlevo.api.ActiveLotteryLoader;
import com.fenlevo.api.Login;
import com.fenlevo.api.PlayLotteryApi;
import com.fenlevo.events.LotteryPurchaseEvent;
import com.fenlevo.events.AppErrorEvent;
import com.fenlevo.events.ActiveLotteryEvent;
import com.fenlevo.events.ProfileEvent;
import com.fenlevo.receiptlottery.playlottery.TicketSelection;
import com.fenlevo.receipts.Receipt;
import com.fenlevo.receipts.UserPrefs;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** The app's network code (Volley and multipart paths, envelope rules) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NetworkTest {

    private StubServer server;
    private final List<Object> events = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.startServer();
        EventBus.register(this);
    }

    @After
    public void tearDown() {
        EventBus.unregister(this);
        server.stop();
    }

    @Subscribe public void on(ProfileEvent e) { events.add(e); }
    @Subscribe public void on(AppErrorEvent e) { events.add(e); }
    @Subscribe public void on(LotteryPurchaseEvent e) { events.add(e); }
    @Subscribe public void on(ActiveLotteryEvent e) { events.add(e); }
    @Subscribe public void on(ErrorToast e) { events.add(e); }
    @Subscribe public void on(ForceUpgradeDialog e) { events.add(e); }
    @Subscribe public void on(MaintenanceDialog e) { events.add(e); }

    private <T> T await(final Class<T> type) {
        TestSupport.waitFor(() -> !events.isEmpty());
        Object event = events.remove(0);
        assertTrue(event.getClass().getName(), type.isInstance(event));
        return type.cast(event);
    }

    @Test
    public void formPostSignsInAndErrorBodyReachesErrorEvent() throws Exception {
        Login.register(null, "ann@example.com", "Ann", "Lee", null);
        ProfileEvent ok = await(ProfileEvent.class);
        assertEquals("Ann", ok.getResponse().getBody().getString("first_name"));
        assertEquals("ann@example.com", UserPrefs.getInstance().getEmail());
        assertTrue(UserPrefs.getInstance().isLoggedIn());

        Login.register(null, "bob@example.com", null, null, "NO-SUCH-CODE");
        AppErrorEvent error = await(AppErrorEvent.class);
        assertEquals("InvalidReferralCode", error.getErrorType());
        assertEquals("That referral code is not valid.", error.getMessage());
        assertEquals("ann@example.com", UserPrefs.getInstance().getEmail());
    }

    @Test
    public void ticketPurchasePostThenActiveTicketsGet() throws Exception {
        TestSupport.signIn("cy@example.com");
        events.clear();
        TicketSelection slip = new TicketSelection();
        for (int n : new int[]{12, 7, 30, 41, 3, 22, 9}) {
            slip.select(Integer.toString(n));
        }
        slip.setSecondary(7);
        slip.setPrimary(1);
        PlayLotteryApi.submitLotteryPurchase(null, slip);
        await(LotteryPurchaseEvent.class);
        assertEquals(20 - 15, UserPrefs.getInstance().getCreditBalance());

        ActiveLotteryLoader.fetchActiveLottery(null);
        JSONArray tickets = await(ActiveLotteryEvent.class).getResponse().getJson().getJSONArray("tickets");
        assertEquals(1, tickets.length());
        assertEquals("[12,30,41,3,22,9,7]", tickets.getJSONObject(0).getJSONArray("numbers").toString());
        assertEquals("2X", tickets.getJSONObject(0).getString("multiplier"));
    }

    @Test
    public void forbiddenUpgradeAndMaintenanceRepliesGoToTheirEventsNotTheCallback() throws Exception {
        UserPrefs.getInstance().updateFromJson(new JSONObject("{\"id\":1,\"session_key\":\"stale\"}"));
        ActiveLotteryLoader.fetchActiveLottery(null);
        await(ErrorToast.class);

        server.setMinVersion("99");
        Login.logIn(null, "ann@example.com", "secret");
        await(ForceUpgradeDialog.class);

        server.setMinVersion(null);
        server.setMaintenance(true);
        Login.logIn(null, "ann@example.com", "secret");
        await(MaintenanceDialog.class);
        ShadowLooper.idleMainLooper();
        assertTrue(events.isEmpty());
    }

    @Test
    public void multipartUploadSendsEveryPartAndParsesTheReceipt() throws Exception {
        TestSupport.signIn("dee@example.com");
        File first = File.createTempFile("part", ".jpg");
        File second = File.createTempFile("part", ".jpg");
        Files.write(first.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        Files.write(second.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 4, 5, 6, 0, 13, 10});
        final List<ApiResponse> replies = new ArrayList<>();
        new ApiRequestBuilder(Request.Method.POST, AppConfig.getApiUrl() + "receipt")
                .addFile("image1", first).addFile("image2", second).addParam("lat", "0.0").addSessionKey()
                .sendWithCallback(replies::add);
        TestSupport.waitFor(() -> !replies.isEmpty());

        assertTrue(replies.get(0).isSuccess());
        Receipt receipt = new Receipt(replies.get(0).getBody());
        assertEquals(5, receipt.getCredits());
        assertEquals(2, receipt.getImageUrls().size());
        try (InputStream in = new URL(receipt.getImageUrls().get(1)).openStream()) {
            assertArrayEquals(Files.readAllBytes(second.toPath()), IOUtils.toByteArray(in));
        }

        new ApiRequestBuilder(Request.Method.POST, AppConfig.getServerUrl() + "no/such/path")
                .addFile("image1", first).sendWithCallback(replies::add);
        TestSupport.waitFor(() -> replies.size() == 2);
        assertFalse(replies.get(1).isSuccess());
        assertEquals("Connection error", replies.get(1).getMessage());
    }

    @Test
    public void envelopeRules() {
        ApiResponse single = ApiResponse.parse("[{\"id\":4}]");
        assertTrue(single.isSuccess());
        assertEquals(4, single.getBody().optInt("id"));
        ApiResponse list = ApiResponse.parse("[{\"id\":1},{\"id\":2}]");
        assertNull(list.getBody());
        assertEquals(2, list.getItems().size());
        ApiResponse error = ApiResponse.parse("{\"error\":true,\"error_type\":\"maintenanceexception\"}");
        assertFalse(error.isSuccess());
        assertTrue(error.isMaintenance());
        assertEquals("Communication error. Please check your internet connection.", error.getMessage());
        assertFalse(ApiResponse.parse("{\"unclosed").isSuccess());
        assertTrue(ApiResponse.parse("").isSuccess());
        assertTrue(ApiResponse.fromHttpCode(403).isError403());
        assertFalse(ApiResponse.fromHttpCode(500).isError403());
        assertFalse(ApiResponse.error("x").hasContent());
    }
}
