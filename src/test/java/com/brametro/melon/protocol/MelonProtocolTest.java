package com.brametro.melon.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import android.telephony.TelephonyManager;


import java.util.concurrent.atomic.AtomicReference;

import melonstub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The protocol layer against the stand-in server: a request sent as the app sends it and the reply
 * parsed into the app's response classes, synchronously and through the async loader, and the
 * parser's rules that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class MelonProtocolTest {

    @BeforeClass
    public static void server() {
        StubServer.start();
    }

    @Before
    public void tabletWithoutSim() {
        // as a device without a SIM card: empty operator names (the host gives null)
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        Shadows.shadowOf(tm).setSimOperatorName("");
        Shadows.shadowOf(tm).setNetworkOperatorName("");
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static StreamGetPathReq getPath(String ukey, String cid) {
        return new StreamGetPathReq(app(), null, "01000000000", "", ukey, "1000000001", "1", cid, "", "MP3",
                "", "128", "N", "N", "N");
    }

    @Test
    public void streamPathRoundTripSync() throws Exception {
        ProtocolBaseItem res = MelonProtocol.requestSync(getPath("10001", "300001"), false);
        StreamGetPathRes path = (StreamGetPathRes) res;
        assertEquals("0", path.getResult());
        assertEquals("-1", path.getPeriod());                     // entitled member: the whole song
        assertEquals("300001", path.getCid());
        assertTrue(path.getPath().startsWith(System.getProperty("melon.server") + "/"));

        // not logged in: the preview period and the server's message
        path = (StreamGetPathRes) MelonProtocol.requestSync(getPath("0", "300002"), false);
        assertEquals("60", path.getPeriod());
        assertFalse(path.getMessage().isEmpty());
    }

    private static void awaitCallback(ProtocolBaseReq req, AtomicReference<Object> got) throws InterruptedException {
        MelonProtocol.request(req);
        for (int i = 0; i < 500 && got.get() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    private static MelonHTTPAsyncCallback callback(final AtomicReference<Object> got, final boolean[] onMain) {
        return new MelonHTTPAsyncCallback() {
            @Override
            public void receiveHttpResponse(ProtocolBaseItem res) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                got.set(res);
            }

            @Override
            public void exceptionHttpResponse(MelonException e) {
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
                got.set(e);
            }

            @Override
            public void cancelHttpResponse() {
            }
        };
    }

    @Test
    public void promotionThroughAsyncLoaderOnMainThread() throws Exception {
        // as the browser asks for it: the promotion path and the list's element class come from the app
        AtomicReference<Object> got = new AtomicReference<Object>();
        boolean[] onMain = {false};
        awaitCallback(new MelonPromotionReq(app(), callback(got, onMain)), got);
        MelonPromotionRes res = (MelonPromotionRes) got.get();
        assertTrue(onMain[0]);
        MelonPromotionRes.PROMOLIST promo = res.getPromoList().get(0);
        assertFalse(promo.getMessage().isEmpty());
        assertTrue(promo.getLinkurl().startsWith(System.getProperty("melon.server")));
    }

    @Test
    public void serverErrorStatusReachesCallbackOnMainThread() throws Exception {
        AtomicReference<Object> got = new AtomicReference<Object>();
        boolean[] onMain = {false};
        // a path the server does not answer: HTTP 404
        awaitCallback(new SearchSongReq(app(), callback(got, onMain), "x", "1", "10"), got);
        assertTrue(got.get() instanceof MelonException);
        assertEquals(404, ((MelonException) got.get()).getHttpStatusCode());
        assertTrue(onMain[0]);
    }

    @Test
    public void parserRules() throws Exception {
        // list elements: upper-case keys only; "size" only as a JSON int
        MyAlbumListSongRes list = (MyAlbumListSongRes) MelonProtocol.parseJSONObject("CONTENTS",
                MyAlbumListSongRes.class, new JSONObject(
                        "{\"status\":\"0\",\"size\":1,\"contents\":[{\"SONGID\":\"7\",\"songtitle\":\"t\"}]}"));
        assertEquals("0", list.getStatus());
        assertEquals(1, list.getSize());
        assertEquals("7", list.getContents().get(0).getSongid());
        assertEquals("", list.getContents().get(0).getSongtitle());
        list = (MyAlbumListSongRes) MelonProtocol.parseJSONObject("CONTENTS", MyAlbumListSongRes.class,
                new JSONObject("{\"size\":\"1\"}"));
        assertEquals(0, list.getSize());

        // login result: JSON true only
        assertTrue(((LoginRes) MelonProtocol.parseJSONObject("OPTION", LoginRes.class,
                new JSONObject("{\"result\":true}"))).getResult());
        assertFalse(((LoginRes) MelonProtocol.parseJSONObject("OPTION", LoginRes.class,
                new JSONObject("{\"result\":\"true\"}"))).getResult());

        // nested OPTION and ALERT, as objects and as arrays; their values mirrored on the reply
        StreamGetPathRes path = (StreamGetPathRes) MelonProtocol.parseJSONObject("OPTION", StreamGetPathRes.class,
                new JSONObject("{\"result\":\"0\",\"OPTION\":{\"action\":\"107\",\"message\":\"m\"},"
                        + "\"ALERT\":{\"popcd\":\"P1\",\"popmsg\":\"pm\"}}"));
        assertEquals("107", path.getAction());
        assertEquals("m", path.getMessage());
        assertEquals("P1", path.getPopcd());
        assertEquals("pm", path.getPopmsg());
        path = (StreamGetPathRes) MelonProtocol.parseJSONObject("OPTION", StreamGetPathRes.class,
                new JSONObject("{\"option\":[{\"ACTION\":\"112\"}],\"alert\":[{\"POPCD\":\"P2\"}]}"));
        assertEquals("112", path.getAction());
        assertEquals("P2", path.getPopcd());

        // a list whose request names no element class does not fail the reply
        FriendEventNewsRes news = (FriendEventNewsRes) MelonProtocol.parseJSONObject("", FriendEventNewsRes.class,
                new JSONObject("{\"status\":\"0\",\"size\":1,\"contents\":[{\"TITLE\":\"x\"}]}"));
        assertEquals("0", news.getStatus());
        assertEquals(1, news.getSize());
    }
}
