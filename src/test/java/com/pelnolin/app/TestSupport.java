package com.pelnolin.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.pelnolin.app.application.SKSApplication;
import com.pelnolin.app.utils.InterfaceUtils;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import backend.AreaAdminBackend;

/** The backend stand-in, a stored login and waiting for answers, shared by the tests. */
final class TestSupport {
	static final int ADMIN_ID = 1000001;
	static final String SAFETY_CODE = "test-safety-code";
	/** The port of the address that the build points the app at (AppHostIp). */
	static final int PORT = URI.create(System.getProperty("AppHostIp")).getPort();
	private static AreaAdminBackend backend;

	/** Starts the stand-in once where the build points the app (AppHostIp), resets its data. */
	static AreaAdminBackend backend() {
		if (backend == null) {
			backend = new AreaAdminBackend(Paths.get("stubs/backend/seed.json"));
			backend.start(PORT);
		}
		backend.reset();
		return backend;
	}

	/**
	 * While run runs, the backend's address answers each request ("path?form") with reply's text in
	 * place of the stand-in; a null reply is held until run is over and then answers "{}".
	 */
	static void replaceBackend(Function<String, String> reply, Runnable run) {
		CountDownLatch over = new CountDownLatch(1);
		HttpServer server;
		settle();
		backend.stop();
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", exchange -> {
			String text = reply.apply(exchange.getRequestURI().getPath() + "?"
					+ new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			if (text == null) {
				try {
					over.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				text = "{}";
			}
			byte[] body = text.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			run.run();
		} finally {
			over.countDown();
			try {
				settle();
			} finally {
				server.stop(0);
				backend.start(PORT);
			}
		}
	}

	/** The stand-in with a login that it gave, stored as Activity_LoginActivity stores it. */
	static AreaAdminBackend loggedIn() {
		AreaAdminBackend server = backend();
		server.safetyCodes.put(SAFETY_CODE, ADMIN_ID);
		Map<String, String> map = new HashMap<String, String>();
		map.put(InterfaceUtils.USER_NAME, "admin");
		map.put(InterfaceUtils.AREAID, "1000067");
		map.put(InterfaceUtils.NAME, "区域管理员");
		map.put(InterfaceUtils.SAFETYCODE, SAFETY_CODE);
		map.put(InterfaceUtils.USERID, ADMIN_ID + "");
		app().getPreferencesUtil().add(map);
		return server;
	}

	/** The list of a main-screen tab once every request has answered; it shows the given rows. */
	static ListView list(Activity_MainActivity activity, int page, int rows) {
		((ViewPager) activity.findViewById(R.id.vp_content)).setCurrentItem(page);
		waitUntil(() -> activity.fragments.get(page).getView() != null);
		ListView list = (ListView) activity.fragments.get(page).getView().findViewById(R.id.lv_main);
		settle();
		assertEquals(rows, list.getAdapter().getCount());
		return list;
	}

	/** The stand-in's order of that id. */
	static AreaAdminBackend.Order order(int id) {
		for (AreaAdminBackend.Order order : backend.orders) {
			if (order.id == id) {
				return order;
			}
		}
		throw new AssertionError("no order " + id);
	}

	/** The device reports no network connection. */
	static void offline() {
		shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	static SKSApplication app() {
		return (SKSApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds, while requests answer on other threads. */
	static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Lets every request that the app sent answer now, so that none answers into the next test. */
	static void settle() {
		try {
			Field field = HttpUtils.class.getDeclaredField("executor");
			field.setAccessible(true);
			final ThreadPoolExecutor executor = (ThreadPoolExecutor) field.get(app().getHttp());
			waitUntil(() -> executor.getActiveCount() == 0 && executor.getQueue().isEmpty()
					&& shadowOf(Looper.getMainLooper()).isIdle());
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The text of the latest toast that ShowUtils showed. */
	static String latestToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		View view = toast.getView();
		return ((TextView) view.findViewById(R.id.tv_toast_content)).getText().toString();
	}

	private TestSupport() {
	}
}
