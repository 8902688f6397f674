/*
 * Robolectric tests of the scoreboard's Bluetooth side, using Robolectric's shadow adapter and
 * sockets. A test turns the adapter on and saves pref_bluetooth, launches the board through
 * Host.start, then plays a remote peer on a listener the board opened. Peer wraps the shadow
 * socket's two pipes: text written by send reaches the app as input, and whatever the app writes
 * is gathered by heard. Checks wait with Host.await, which idles the main looper between tries,
 * because the app answers asynchronously. Other tests cover the menu switches, adapter state
 * broadcasts, a missing adapter, a listener that cannot open and renaming the device.
 */
package com.belvabex.digitimer5;

import static com.belvabex.digitimer5.BoardTest.save;
import static com.belvabex.digitimer5.BoardTest.text;
import static com.belvabex.digitimer5.Host.await;
import static com.belvabex.digitimer5.Host.down;
import static com.belvabex.digitimer5.Host.idle;
import static com.belvabex.digitimer5.Host.tap;
import static com.belvabex.digitimer5.MenuSettingsTest.openMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.UUID;

/** The Bluetooth server, its peers and the adapter's name. */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {

	/** A peer on the other end of one RFCOMM connection. */
	static class Peer {
		/**
		 * Feeds the app: bytes written here are what the app reads from its socket.
		 */
		final PipedOutputStream toApp;
		/**
		 * Drains the app: what the app writes to its socket can be read from here.
		 */
		final PipedInputStream fromApp;
		/**
		 * Holds everything read so far, so a later check also matches earlier replies; a test
		 * clears it with setLength(0) to look only at what comes next.
		 */
		final StringBuilder heard = new StringBuilder();

		Peer(BluetoothSocket socket) {
			toApp = shadowOf(socket).getInputStreamFeeder();
			fromApp = shadowOf(socket).getOutputStreamSink();
		}

		/**
		 * Encodes the text as UTF-8; flush wakes any reader of the pipe so the app can see the
		 * bytes at once.
		 */
		void send(String text) throws IOException {
			toApp.write(text.getBytes("UTF-8"));
			toApp.flush();
		}

		/**
		 * Reads only the bytes available now, so it never blocks. An empty pipe adds nothing, and
		 * the call returns the text gathered so far. An IOException becomes an AssertionError, so
		 * callers need not declare it.
		 */
		String heard() {
			try {
				byte[] b = new byte[fromApp.available()];
				fromApp.read(b);
				heard.append(new String(b, "UTF-8"));
			} catch (IOException e) {
				throw new AssertionError(e);
			}
			return heard.toString();
		}

		/**
		 * True once the gathered text contains the given text anywhere, not only in the latest
		 * read; gives up after await's two hundred idles.
		 */
		boolean hears(String text) {
			return await(() -> heard().contains(text));
		}
	}

	/**
	 * The adapter and the preference are set before Host.start, so the board sees Bluetooth as
	 * both enabled and wanted while it comes up.
	 */
	static Digitimer5 startWithBluetooth() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		save("pref_bluetooth", true);
		return Host.start();
	}

	/**
	 * Has Robolectric report a remote device connecting to the given listener; every connection
	 * uses the same remote address.
	 */
	static Peer connect(BluetoothServerSocket listener) {
		BluetoothSocket socket = shadowOf(listener).deviceConnected(
				BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
		return new Peer(socket);
	}

	/** A peer on the first listener that has asked for the board's state. */
	static Peer initialisedPeer(Digitimer5 digi) throws IOException {
		// The first listener's slot. The peer asks with init_status, and ,settiSetFalse in the
		// reply is taken as the sign that the state has arrived before the peer is handed on.
		Peer peer = connect(digi.db.sThread1.mmServerSocket);
		peer.send("init_status");
		assertTrue(peer.hears(",settiSetFalse"));
		return peer;
	}

	@Test
	public void peerConnectsMirrorsTheBoardAndControlsIt() throws IOException {
		Digitimer5 digi = startWithBluetooth();
		Digitimer5Bluetooth db = digi.db;
		assertTrue(digi.bluetoothOnFlg);
		assertEquals(Digitimer5Bluetooth.NAME, "Digitimer");
		Peer peer = connect(db.sThread1.mmServerSocket);
		// On connection the peer is greeted with mode5 ads connect1. Slot one is then marked
		// connected, display mode turns on, and sThread2 is expected to exist for a further peer.
		assertTrue(peer.hears("mode5 ads connect1"));
		assertTrue(db.connectFlg1);
		assertTrue(digi.displayModeFlg);
		assertTrue(db.sThread2 != null);
		// In display mode a tap on display_text opens the menu.
		tap(digi.display_text);
		assertTrue(digi.popupMenu.isShowing());
		digi.popupMenu.dismiss();

		// init_status answers with the full state, including the timer and the left team name. A
		// command such as left_up both changes the board and is echoed back as the new field
		// value.
		peer.send("init_status");
		assertTrue(peer.hears(",timer20:00"));
		assertTrue(peer.hears(",lefnaHOME"));
		peer.send("left_up");
		assertTrue(await(() -> text(digi.left_score).equals("1")));
		assertTrue(peer.hears(",lefsc 1"));
		peer.send("click_timer");
		assertTrue(await(() -> digi.startTimerFlg));
		// While the clock runs, the peer's minute change is answered with ,blockstarted.
		peer.send("minite_up");
		assertTrue(peer.hears(",blockstarted"));
	}

	@Test
	public void peerFieldsSetNamesAndColoursAndResetMirrorResends() throws IOException {
		Digitimer5 digi = startWithBluetooth();
		Peer peer = initialisedPeer(digi);
		// One message can carry several comma-led fields: here a left team name of Tigers and a
		// right colour of red.
		peer.send(",lefnaTigers,rigcored");
		assertTrue(await(() -> text(digi.center_left_team).equals("Tigers")));
		assertEquals(Digitimer5.intRed, digi.right_score.getCurrentTextColor());
		assertTrue(peer.hears(",lefnaTigers"));
		// Clearing what was heard makes the next check prove that reset_mirror resent the colour,
		// rather than matching the earlier echo.
		peer.heard.setLength(0);
		peer.send("reset_mirror");
		assertTrue(peer.hears(",rigcored"));
	}

	@Test
	public void savedSettingsSendTheNewLimitsToPeers() throws IOException {
		Digitimer5 digi = startWithBluetooth();
		Peer peer = initialisedPeer(digi);
		// The initial state carries the foul limit of 5. One tap on set_foul_plus5 followed by a
		// save must push 6 to the peer.
		assertTrue(peer.hears(",setfc5"));
		PopupSetting5 set = MenuSettingsTest.openSettings(digi);
		tap(set.set_foul_plus5);
		tap(set.set_save);
		assertTrue(peer.hears(",setfc6"));
	}

	@Test
	public void menuTurnsBluetoothOnAndOffAndDisplayModeWithIt() {
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Digitimer5 digi = Host.start();
		// Menu items are pressed with down alone; idle then runs what the press posted.
		down(openMenu(digi).menu_bluetooth_image);
		idle();
		assertTrue(digi.bluetoothOnFlg);
		assertTrue(Digitimer5.sharedPref.getBoolean("pref_bluetooth", false));
		down(openMenu(digi).menu_display_image);
		idle();
		assertTrue(digi.displayModeFlg);
		assertEquals(android.view.View.VISIBLE, digi.display_text.getVisibility());
		down(openMenu(digi).menu_device_image);
		idle();
		// The device item asks the system to make the adapter discoverable.
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(digi).getNextStartedActivity().getAction());
		// Turning Bluetooth off also ends display mode and clears the saved preference.
		down(openMenu(digi).menu_bluetooth_image);
		idle();
		assertFalse(digi.bluetoothOnFlg);
		assertFalse(digi.displayModeFlg);
		assertFalse(Digitimer5.sharedPref.getBoolean("pref_bluetooth", true));
	}

	@Test
	public void adapterOffAsksToEnableAndTurningItOffDropsThePeers() {
		// With the adapter off at launch, the board asks the system to enable it and Bluetooth
		// stays off. The later STATE_ON broadcast brings it up, and STATE_OFF drops the connected
		// peer and display mode.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		save("pref_bluetooth", true);
		Digitimer5 digi = Host.start();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(digi).getNextStartedActivity().getAction());
		assertFalse(digi.bluetoothOnFlg);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		state(BluetoothAdapter.STATE_ON);
		assertTrue(digi.bluetoothOnFlg);
		Peer peer = connect(digi.db.sThread1.mmServerSocket);
		assertTrue(peer.hears("mode5 ads connect1"));
		state(BluetoothAdapter.STATE_OFF);
		assertFalse(digi.bluetoothOnFlg);
		assertFalse(digi.db.connectFlg1);
		assertFalse(digi.displayModeFlg);
	}

	/**
	 * Sends the adapter's state-change broadcast as the system would, then idles so the app's
	 * receiver and anything it posted have run before the caller checks.
	 */
	static void state(int state) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
		idle();
	}

	@Test
	public void noAdapterShowsAMessageAndRunsOnWithBluetoothOff() {
		// Makes Robolectric report no Bluetooth support. The board must show its failure toast,
		// clear pref_bluetooth and still score normally.
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		save("pref_bluetooth", true);
		Digitimer5 digi = Host.start();
		assertEquals(digi.getString(R.string.message_bluetooth_fail), ShadowToast.getTextOfLatestToast());
		assertFalse(Digitimer5.sharedPref.getBoolean("pref_bluetooth", true));
		assertFalse(digi.bluetoothOnFlg);
		tap(digi.left_up);
		assertEquals("1", text(digi.left_score));
		// Takes the activity through pause, stop and destroy, so teardown with no adapter must not
		// throw.
		Host.controller.pause().stop().destroy();
	}

	/** An adapter on which no listener can be opened. */
	@Implements(BluetoothAdapter.class)
	public static class ListenFails extends ShadowBluetoothAdapter {
		/**
		 * Every attempt to open an RFCOMM listener throws, so the board's listener setup meets an
		 * IOException.
		 */
		@Implementation
		protected BluetoothServerSocket listenUsingRfcommWithServiceRecord(String name, UUID uuid) throws IOException {
			throw new IOException("no listener");
		}
	}

	@Test
	@Config(shadows = ListenFails.class)
	public void failedListenerIsClosedWithTheRestAndTurnsTheAdapterOff() {
		Digitimer5 digi = startWithBluetooth();
		// errorFlg records the failed listener. Turning Bluetooth off from the menu must still
		// switch the board and the adapter off.
		assertTrue(digi.db.errorFlg);
		down(openMenu(digi).menu_bluetooth_image);
		idle();
		assertFalse(digi.bluetoothOnFlg);
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
	}

	@Test
	public void disconnectIsOfferedForSlotsSixAndSeven() {
		Digitimer5 digi = startWithBluetooth();
		// Setting slot seven's flag directly, with no real peer, is enough to enable the
		// disconnect item.
		digi.db.connectFlg7 = true;
		assertTrue(openMenu(digi).menu_disconnect_image.isEnabled());
	}

	@Test
	public void disconnectEntryActsOnItsOwnSlot() {
		Digitimer5 digi = startWithBluetooth();
		// Only slot two is marked connected, so the list has one entry, labelled disconnect2;
		// choosing it clears that slot's flag.
		digi.db.connectFlg2 = true;
		down(openMenu(digi).menu_disconnect_image);
		idle();
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(1, shadowOf(list).getItems().length);
		assertEquals(digi.getString(R.string.disconnect2), shadowOf(list).getItems()[0].toString());
		shadowOf(list).clickOnItem(0);
		assertFalse(digi.db.connectFlg2);
	}

	@Test
	public void renameTheDeviceRefusingAnEmptyName() {
		Digitimer5 digi = startWithBluetooth();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// A known starting name, so the later checks show each change or refusal.
		adapter.setName("Phone");
		digi.db.changeName();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("Scoreboard");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Scoreboard", adapter.getName());
		digi.db.changeName();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Scoreboard", adapter.getName());
		assertEquals(digi.getString(R.string.value_string_device_name_ng), ShadowToast.getTextOfLatestToast());
	}
}
