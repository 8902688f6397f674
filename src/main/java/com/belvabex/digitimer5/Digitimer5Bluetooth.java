/*
 * Runs a Bluetooth RFCOMM host for the scoreboard activity that takes up to seven peers, each with
 * its own listener slot and connection thread, and relays scoreboard state between them. Listeners
 * open in a chain: startServer fills the lowest free slot, and once that slot accepts a peer, the
 * new connection's setup block calls startServer again for the next slot. Each connection's reader
 * thread passes received text to bHandler, which applies team names and colors, runs remote
 * control commands on the activity and echoes state to all peers through sendAction. Worker
 * threads post toasts and connection setup through progressHandler, and the broadcast receiver
 * starts or tears down everything as the adapter turns on or off.
 */
package com.belvabex.digitimer5;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class Digitimer5Bluetooth {

    /**
     * Service name registered by every listener; together with MY_UUID it is what a connecting
     * peer looks up, so all seven slots advertise the same service.
     */
    protected static final String NAME = "Digitimer";
    /**
     * Shared by all seven listeners, so a client must connect with this same UUID to reach any
     * slot.
     */
    protected static final UUID MY_UUID = UUID.fromString("12345678-0001-0001-0001-117ee74174e7");

    /**
     * Listener slots 1 to 7. A non-null field marks the slot as taken, whether it is still
     * listening or has already handed its socket to a connection, until cancelServer or
     * destroyConnect clears it.
     */
    protected ServerThread1 sThread1;
    protected ServerThread2 sThread2;
    protected ServerThread3 sThread3;
    protected ServerThread4 sThread4;
    protected ServerThread5 sThread5;
    protected ServerThread6 sThread6;
    protected ServerThread7 sThread7;

    /**
     * Raised on the handler thread once slot N's connection is set up. sendAction and
     * sendConnection write only to slots whose flag is raised, and a failed write lowers it.
     */
    protected boolean connectFlg1;
    protected boolean connectFlg2;
    protected boolean connectFlg3;
    protected boolean connectFlg4;
    protected boolean connectFlg5;
    protected boolean connectFlg6;
    protected boolean connectFlg7;

    /**
     * Raised by listener N right after it accepts a peer. Lowered again by the ConnectedThread
     * setup block, which numbers the new connection after the lowest raised flag.
     */
    protected boolean socketFlg1;
    protected boolean socketFlg2;
    protected boolean socketFlg3;
    protected boolean socketFlg4;
    protected boolean socketFlg5;
    protected boolean socketFlg6;
    protected boolean socketFlg7;

    /**
     * Set when any listener fails to open its server socket; onDestroy and onDestroy2 then switch
     * the adapter off.
     */
    protected boolean errorFlg = false;
    BluetoothAdapter ba = null;
    /**
     * Request code sent with the enable-Bluetooth request in bluetoothOn; its result is delivered
     * to the activity.
     */
    final protected int REQUEST_ENABLE_BLUETOOTH = 1;
    final private Digitimer5 digi;

    /**
     * Index N holds the connection for slot N+1, so connectThread[0] pairs with sThread1,
     * socketFlg1 and connectFlg1.
     */
    protected ConnectedThread[] connectThread = new ConnectedThread[7];

    /**
     * Created with no Looper argument, so it runs posted work on the thread that constructed this
     * object; listener and connection threads use it for toasts and connection setup.
     */
    protected final Handler progressHandler = new Handler();
    /**
     * When true, bHandler ignores remote control commands and answers with ",blockcontrol". Team
     * names, colors, reset_mirror and init_status are still applied.
     */
    boolean blockFlg;
    /**
     * Gates sendAction only. It is cleared each time a new connection is set up and raised when a
     * peer sends init_status.
     */
    protected boolean connectingFlg;

    public Digitimer5Bluetooth(Digitimer5 context) {
        digi = context;
        blockFlg = false;
        connectingFlg = false;
        resetConnectFlg();
        ba = BluetoothAdapter.getDefaultAdapter();
        // With no adapter, the Bluetooth preference is saved as off and nothing is registered or
        // started.
        if (ba == null) {
            superToast(R.string.message_bluetooth_fail);
            SharedPreferences.Editor editor = Digitimer5.sharedPref.edit();
            editor.putBoolean("pref_bluetooth", false);
            editor.commit();
            digi.bluetoothFlg = false;
            return;
        }
        // The receiver is registered before bluetoothOn, so the STATE_ON broadcast that follows an
        // accepted enable request reaches br, which calls bluetoothOn again to open the first
        // listener.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        digi.registerReceiver(br, filter);
        bluetoothOn();
    }

    public void superFinish() {
        digi.finish();
    }

    /**
     * If the adapter is off, this only starts the system enable request; the listener opens later,
     * when br sees STATE_ON and calls back here. If the adapter is already on, the first free
     * listener slot opens at once.
     */
    public void bluetoothOn() {
        if (!ba.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            digi.startActivityForResult(intent, REQUEST_ENABLE_BLUETOOTH);
        }
        else {
            startServer();
            digi.bluetoothOnFlg = true;
        }
    }

    /**
     * Called by br on STATE_OFF. Flags are lowered before the sockets are closed, so sendAction
     * stops writing to those slots before their sockets go away.
     */
    public void bluetoothOff() {
        digi.bluetoothOnFlg = false;
        digi.displayModeFlg = false;
        digi.resetLayout();
        resetConnectFlg();
        cancelConnect();
        cancelServer();
        superToast(R.string.message_bluetooth_finish);
    }

    public void superToast(int messageId) {
        Toast.makeText(digi, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Switches the activity into display mode and redraws it on the first connection only. Later
     * calls see displayModeFlg already set and do nothing.
     */
    public void startDisplay() {
        if (!digi.displayModeFlg) {
            digi.displayModeFlg = true;
            digi.resetLayout();
        }
    }

    /**
     * Only lowers the flags; sockets and threads stay open until cancelConnect or cancelServer
     * closes them.
     */
    public void resetConnectFlg() {
        connectFlg1 = false;
        connectFlg2 = false;
        connectFlg3 = false;
        connectFlg4 = false;
        connectFlg5 = false;
        connectFlg6 = false;
        connectFlg7 = false;

        socketFlg1 = false;
        socketFlg2 = false;
        socketFlg3 = false;
        socketFlg4 = false;
        socketFlg5 = false;
        socketFlg6 = false;
        socketFlg7 = false;

    }

    /**
     * Shows a dialog filled in with the adapter's current name. An empty entry is refused with a
     * toast, and any other text is passed to BluetoothAdapter.setName, the name peers see when
     * they scan.
     */
    public void changeName() {
        final EditText editText = new EditText(digi);
        editText.setText(ba.getName());
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        final AlertDialog alertDialog = new AlertDialog.Builder(digi)
                .setTitle(R.string.value_string_device_name)
                .setView(editText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        digi.buttonSound();
                        if (editText.getText().toString().equals("")) {
                            superToast(R.string.value_string_device_name_ng);
                        }
                        else {
                            ba.setName(editText.getText().toString());
                            superToast(R.string.value_string_device_name_ok);
                        }
                    }
                })
                .create();
        // The focus listener is attached after create because it needs alertDialog's window to
        // force the soft keyboard.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // フォーカスが当たったらキーボードを表示
                    editText.setSelection(editText.getText().length());
                    alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                }
            }
        });
        alertDialog.show();
    }

    /**
     * Asks the system to make this device discoverable for 300 seconds unless it is already
     * connectable and discoverable. The user may decline in the system dialog.
     */
    public void visibleDevice() {
        if (ba.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            digi.startActivity(intent);
        }
    }

    /**
     * Closes each listener's server socket, which ends any pending accept, and frees all seven
     * slots. Connections that were already handed off are not touched here.
     */
    public void cancelServer() {
        if (sThread1 != null) {
            sThread1.cancel();
            sThread1 = null;
        }
        if (sThread2 != null) {
            sThread2.cancel();
            sThread2 = null;
        }
        if (sThread3 != null) {
            sThread3.cancel();
            sThread3 = null;
        }
        if (sThread4 != null) {
            sThread4.cancel();
            sThread4 = null;
        }
        if (sThread5 != null) {
            sThread5.cancel();
            sThread5 = null;
        }
        if (sThread6 != null) {
            sThread6.cancel();
            sThread6 = null;
        }
        if (sThread7 != null) {
            sThread7.cancel();
            sThread7 = null;
        }
    }

    /**
     * Closes every connection socket, so each reader's blocked read fails and its loop ends.
     * connectFlg values are left as they are, so callers lower them with resetConnectFlg.
     */
    public void cancelConnect() {
        if (connectThread[0] != null) {
            connectThread[0].cancel();
            connectThread[0] = null;
        }
        if (connectThread[1] != null) {
            connectThread[1].cancel();
            connectThread[1] = null;
        }
        if (connectThread[2] != null) {
            connectThread[2].cancel();
            connectThread[2] = null;
        }
        if (connectThread[3] != null) {
            connectThread[3].cancel();
            connectThread[3] = null;
        }
        if (connectThread[4] != null) {
            connectThread[4].cancel();
            connectThread[4] = null;
        }
        if (connectThread[5] != null) {
            connectThread[5].cancel();
            connectThread[5] = null;
        }
        if (connectThread[6] != null) {
            connectThread[6].cancel();
            connectThread[6] = null;
        }
    }

    /**
     * Opens at most one listener per call, in the lowest slot whose field is null. A slot stays
     * taken after it accepts, so with slots 1 and 2 in use the next call opens slot 3. With all
     * seven taken, only a toast is shown.
     */
    public void startServer() {
        if (sThread1 == null) {
            sThread1 = new ServerThread1();
            sThread1.start();
        }
        else if (sThread2 == null) {
            sThread2 = new ServerThread2();
            sThread2.start();
        }
        else if (sThread3 == null) {
            sThread3 = new ServerThread3();
            sThread3.start();
        }
        else if (sThread4 == null) {
            sThread4 = new ServerThread4();
            sThread4.start();
        }
        else if (sThread5 == null) {
            sThread5 = new ServerThread5();
            sThread5.start();
        }
        else if (sThread6 == null) {
            sThread6 = new ServerThread6();
            sThread6.start();
        }
        else if (sThread7 == null) {
            sThread7 = new ServerThread7();
            sThread7.start();
        }
        else {
            superToast(R.string.message_server_full);
        }
    }

    /**
     * The index is zero-based: destroyConnect(2) closes connectThread[2] and listener slot 3. A
     * new listener is opened here only when every slot is now empty, and then it is slot 1, so the
     * host can accept again.
     */
    public void destroyConnect(int no) {
        if (connectThread[no] != null) {
            connectThread[no].cancel();
            connectThread[no] = null;
        }
        switch(no) {
            case 0:
                if (sThread1 != null) {
                    sThread1.cancel();
                    sThread1 = null;
                }
                break;
            case 1:
                if (sThread2 != null) {
                    sThread2.cancel();
                    sThread2 = null;
                }
                break;
            case 2:
                if (sThread3 != null) {
                    sThread3.cancel();
                    sThread3 = null;
                }
                break;
            case 3:
                if (sThread4 != null) {
                    sThread4.cancel();
                    sThread4 = null;
                }
                break;
            case 4:
                if (sThread5 != null) {
                    sThread5.cancel();
                    sThread5 = null;
                }
                break;
            case 5:
                if (sThread6 != null) {
                    sThread6.cancel();
                    sThread6 = null;
                }
                break;
            case 6:
                if (sThread7 != null) {
                    sThread7.cancel();
                    sThread7 = null;
                }
                break;
        }

        if (sThread1 == null && sThread2 == null && sThread3 == null && sThread4 == null && sThread5 == null && sThread6 == null && sThread7 == null) {
            startServer();
        }

    }

    /**
     * Sends scores, team names, fouls, timeouts, colors, penalties and the two side-timer states
     * to every peer. Each message is a leading comma, a five-letter tag and the value, the form
     * bHandler splits on. Nothing goes out unless connectingFlg is set.
     */
    public void resetMirror() {

        sendAction(",lefsc" + digi.strLScore);
        sendAction(",rigsc" + digi.strRScore);
        sendAction(",lefna" + digi.center_left_team.getText());
        sendAction(",leffo" + digi.center_left_foul.getText());
        sendAction(",lefti" + digi.center_left_timeout.getText());
        sendAction(",lefco" + digi.strLColor);
        sendAction(",rigna" + digi.center_right_team.getText());
        sendAction(",rigfo" + digi.center_right_foul.getText());
        sendAction(",rigti" + digi.center_right_timeout.getText());
        sendAction(",rigco" + digi.strRColor);
        sendAction(",lefpe" + digi.left_penalty.getText());
        sendAction(",rigpe" + digi.right_penalty.getText());

        if (digi.startLTimerFlg) {
            sendAction(",setltSetTrue");
        }
        else {
            sendAction(",setltSetFalse");
        }
        if (digi.startRTimerFlg) {
            sendAction(",setrtSetTrue");
        }
        else {
            sendAction(",setrtSetFalse");
        }
    }

    /**
     * Sends a fuller snapshot than resetMirror, adding the main timer text, the period, the coin
     * side, the timeout flag and counts, and the main timer state. bHandler raises connectingFlg
     * before calling this, so these sends pass the sendAction gate.
     */
    public void initStatus() {

        sendAction(",lefsc" + digi.strLScore);
        sendAction(",rigsc" + digi.strRScore);
        sendAction(",timer" + digi.strTimer);
        sendAction(",lefna" + digi.center_left_team.getText());
        sendAction(",leffo" + digi.center_left_foul.getText());
        sendAction(",lefti" + digi.center_left_timeout.getText());
        sendAction(",lefco" + digi.strLColor);
        sendAction(",perio" + digi.center_period.getText());
        if (digi.headFlg) {
            sendAction(",cointheads");
        }
        else {
            sendAction(",cointtails");
        }
        sendAction(",rigna" + digi.center_right_team.getText());
        sendAction(",rigfo" + digi.center_right_foul.getText());
        sendAction(",rigti" + digi.center_right_timeout.getText());
        sendAction(",rigco" + digi.strRColor);
        sendAction(",lefpe" + digi.left_penalty.getText());
        sendAction(",rigpe" + digi.right_penalty.getText());

        if (digi.timeoutStartFlg) {
            sendAction(",settfSetTrue");
        }
        else {
            sendAction(",settfSetFalse");
        }

        sendAction(",settc" + digi.intSetTCount);
        sendAction(",setfc" + digi.intSetFCount);

        if (digi.startLTimerFlg) {
            sendAction(",setltSetTrue");
        }
        else {
            sendAction(",setltSetFalse");
        }
        if (digi.startRTimerFlg) {
            sendAction(",setrtSetTrue");
        }
        else {
            sendAction(",setrtSetFalse");
        }
        if (digi.startTimerFlg) {
            sendAction(",settiSetTrue");
        }
        else {
            sendAction(",settiSetFalse");
        }

    }

    /**
     * Each call writes the same bytes separately to every raised slot, encoded with the platform
     * default charset. A failed write does not throw here; it schedules that slot's teardown on
     * the handler thread.
     */
    public void sendAction(String strSendId) {
        if (connectingFlg) {
            if (connectFlg1) {
                connectThread[0].write(strSendId.getBytes());
            }
            if (connectFlg2) {
                connectThread[1].write(strSendId.getBytes());
            }
            if (connectFlg3) {
                connectThread[2].write(strSendId.getBytes());
            }
            if (connectFlg4) {
                connectThread[3].write(strSendId.getBytes());
            }
            if (connectFlg5) {
                connectThread[4].write(strSendId.getBytes());
            }
            if (connectFlg6) {
                connectThread[5].write(strSendId.getBytes());
            }
            if (connectFlg7) {
                connectThread[6].write(strSendId.getBytes());
            }
        }
    }

    /**
     * Same fan-out as sendAction but without the connectingFlg check, so connect notices go out
     * even while broadcasts are held back.
     */
    public void sendConnection(String strSendId) {
        if (connectFlg1) {
            connectThread[0].write(strSendId.getBytes());
        }
        if (connectFlg2) {
            connectThread[1].write(strSendId.getBytes());
        }
        if (connectFlg3) {
            connectThread[2].write(strSendId.getBytes());
        }
        if (connectFlg4) {
            connectThread[3].write(strSendId.getBytes());
        }
        if (connectFlg5) {
            connectThread[4].write(strSendId.getBytes());
        }
        if (connectFlg6) {
            connectThread[5].write(strSendId.getBytes());
        }
        if (connectFlg7) {
            connectThread[6].write(strSendId.getBytes());
        }
    }

    /**
     * Runs on the thread that created this object and receives each chunk read by a
     * ConnectedThread. A chunk is not split into messages: one read can hold several commands or
     * only part of one, and each chunk is handled as it arrives.
     */
    final Handler bHandler = new Handler() {

        public void handleMessage(Message msgId) {
            String strReceiveId = (String) msgId.obj;
            // Splitting ",lefnaTIGERS,rigsc12" gives ["", "lefnaTIGERS", "rigsc12"]. The loop runs
            // i from 2 to 3 and reads indexes 1 and 2, so element 0, the text before the first
            // comma, is never applied, and "rigsc12" matches none of the four tags.
            String [] arryReceiveId = strReceiveId.split(",");
            for (int i = 2; i <= arryReceiveId.length; i++) {
                // The tag may appear anywhere in the piece, but substring(5) always drops the
                // first five characters, so the value is read as whatever follows a leading tag.
                // Each applied value is echoed to all peers so they show the same thing.
                if (arryReceiveId[ i - 1 ].contains("lefco")) {
                    digi.strLColor = arryReceiveId[ i - 1 ].substring(5);
                    digi.resetColor();
                    sendAction(",lefco" + digi.strLColor);
                }
                else if (arryReceiveId[ i - 1 ].contains("rigco")){
                    digi.strRColor = arryReceiveId[ i - 1 ].substring(5);
                    digi.resetColor();
                    sendAction(",rigco" + digi.strRColor);
                }
                else if (arryReceiveId[ i - 1 ].contains("lefna")) {
                    digi.center_left_team.setText(arryReceiveId[ i - 1 ].substring(5));
                    // Names longer than eight characters use resizeWH2: "TIGERS" (6 characters)
                    // goes to resizeWH, and "LIGHTNING" (9) goes to resizeWH2.
                    if (digi.center_left_team.getText().length() > 8) {
                        digi.resizeWH2(digi.center_left_team);
                    }
                    else {
                        digi.resizeWH(digi.center_left_team);
                    }
                    sendAction(",lefna" + digi.center_left_team.getText());
                }
                else if (arryReceiveId[ i - 1 ].contains("rigna")){
                    digi.center_right_team.setText(arryReceiveId[ i - 1 ].substring(5));
                    if (digi.center_right_team.getText().length() > 8) {
                        digi.resizeWH2(digi.center_right_team);
                    }
                    else {
                        digi.resizeWH(digi.center_right_team);
                    }
                    sendAction(",rigna" + digi.center_right_team.getText());
                }
            }

            // Commands are found as substrings anywhere in the chunk, so one chunk can run several
            // of them, in the order written here rather than the order received.
            if (!blockFlg) {
                if (strReceiveId.contains("click_timer")) {
                    digi.clickTimer();
                }
                if (strReceiveId.contains("left_up")) {
                    digi.lScorePlus();
                }
                if (strReceiveId.contains("left_down")) {
                    digi.lScoreMinus();
                }
                if (strReceiveId.contains("right_up")) {
                    digi.rScorePlus();
                }
                if (strReceiveId.contains("right_down")) {
                    digi.rScoreMinus();
                }
                if (strReceiveId.contains("minite_up")) {
                    digi.mPlus(1);
                }
                if (strReceiveId.contains("minite_down")) {
                    digi.mMinus(1);
                }
                if (strReceiveId.contains("second_up")) {
                    digi.sPlus(1);
                }
                if (strReceiveId.contains("second_down")) {
                    digi.sMinus(1);
                }
                if (strReceiveId.contains("reset_timer")) {
                    digi.resetTimer(1);
                }
                if (strReceiveId.contains("reset_score")) {
                    digi.resetScore();
                }
                if (strReceiveId.contains("reset_all")) {
                    digi.resetAll(1);
                }
                if (strReceiveId.contains("change_score")) {
                    digi.changeScore();
                }
                if (strReceiveId.contains("buzzer_button_action_down")) {
                    digi.buzzerActionDown();
                }
                if (strReceiveId.contains("buzzer_button_action_up")) {
                    digi.buzzerActionUp();
                }
                if (strReceiveId.contains("left_foul_plus")) {
                    digi.lFoulPlus();
                }
                if (strReceiveId.contains("right_foul_plus")) {
                    digi.rFoulPlus();
                }
                if (strReceiveId.contains("next_period")) {
                    digi.nextPeriod(1);
                }
                if (strReceiveId.contains("start_interval")) {
                    digi.startInterval(1);
                }
                if (strReceiveId.contains("left_timeout_start")) {
                    digi.leftTimeout(1);
                }
                if (strReceiveId.contains("left_timeout_reset")) {
                    digi.leftResetTimeout();
                }
                if (strReceiveId.contains("right_timeout_start")) {
                    digi.rightTimeout(1);
                }
                if (strReceiveId.contains("right_timeout_reset")) {
                    digi.rightResetTimeout();
                }
                if (strReceiveId.contains("finish_timeout")) {
                    digi.finishTimeout();
                }
                if (strReceiveId.contains("coin_frame")) {
                    digi.clickCoin(1);
                }
                if (strReceiveId.contains("coin_visi")) {
                    // The coin controls follow the peer only while the activity is in display
                    // mode.
                    if (digi.displayModeFlg) {
                        digi.coin_frame.setVisibility(View.VISIBLE);
                        digi.center_button.setVisibility(View.VISIBLE);
                    }
                }
                if (strReceiveId.contains("coin_invi")) {
                    if (digi.displayModeFlg) {
                        digi.coin_frame.setVisibility(View.INVISIBLE);
                        digi.center_button.setVisibility(View.INVISIBLE);
                    }
                }

                if (strReceiveId.contains("left_timer_start")) {
                    digi.startLTimer();
                }
                if (strReceiveId.contains("right_timer_start")) {
                    digi.startRTimer();
                }
                if (strReceiveId.contains("left_timer_finish")) {
                    digi.finishLTimer();
                }
                if (strReceiveId.contains("right_timer_finish")) {
                    digi.finishRTimer();
                }
            }
            else {
                // Tells peers that control is refused; like every sendAction, it goes out only if
                // connectingFlg is set.
                sendAction(",blockcontrol");
            }
            // These two commands run whether or not control is blocked.
            if (strReceiveId.contains("reset_mirror")) {
                resetMirror();
            }
            if (strReceiveId.contains("init_status")) {
                // Raised before initStatus so its sends are not dropped by sendAction. This also
                // resumes broadcasts to every peer that a new connection had paused.
                connectingFlg = true;
                initStatus();
            }

        }

    };

    /**
     * Disables the adapter only if a listener failed to open and the adapter is still on. It then
     * unregisters br and closes all connections and listeners without redrawing the layout.
     */
    public void onDestroy() {
        if (errorFlg) {
            if (ba.isEnabled()) {
                ba.disable();
                errorFlg = false;
            }
        }
        digi.unregisterReceiver(br);
        digi.bluetoothOnFlg = false;
        digi.displayModeFlg = false;
        resetConnectFlg();
        cancelConnect();
        cancelServer();
    }

    public void onDestroy2() {
        if (errorFlg) {
            if (ba.isEnabled()) {
                ba.disable();
                errorFlg = false;
            }
        }
        digi.unregisterReceiver(br);
        digi.bluetoothOnFlg = false;
        digi.displayModeFlg = false;
        // This redraw, after displayModeFlg is cleared, is the only step onDestroy does not do.
        digi.resetLayout();
        resetConnectFlg();
        cancelConnect();
        cancelServer();
    }

    /**
     * Listener for slot 1. It opens an RFCOMM server socket when constructed, accepts one peer on
     * its own thread, hands that socket to connectThread[0] and then closes the listener.
     * ServerThread2 to ServerThread7 repeat this for their own slot, index and toast.
     */
    protected class ServerThread1 extends Thread {
        protected final BluetoothServerSocket mmServerSocket;

        public ServerThread1() {
            // If opening fails, mmServerSocket stays null and errorFlg is set. run then does
            // nothing, but sThread1 stays non-null, so the slot still counts as taken.
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                // Posted because run executes on a worker thread and the toast is shown from
                // progressHandler's thread.
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server1);
                    }
                });
                BluetoothSocket socket;
                try {
                    // accept blocks until a peer connects, and a null result retries. Any
                    // exception, including the one caused by cancel closing the socket, ends run
                    // with no flags changed.
                    do {
                        socket = mmServerSocket.accept();
                    } while (socket == null);
                } catch (Exception e) { return; }

                // Set before the ConnectedThread starts, so its posted setup block finds the flag
                // raised.
                socketFlg1 = true;

                // Any earlier connection in this index is closed first, so its socket is not left
                // open when it is replaced.
                if (connectThread[0] != null) {
                    connectThread[0].cancel();
                    connectThread[0] = null;
                }
                connectThread[0] = new ConnectedThread(socket);
                connectThread[0].start();

                try {
                    // Closing the listener after one accept limits this slot to a single peer; the
                    // next listener is opened by the connection's setup block.
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Closing the server socket makes a pending accept throw, which ends run. A listener that
         * failed to open has no socket to close.
         */
        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) { }
        }
    }

    /**
     * Slot 2 listener, the same as ServerThread1 but using socketFlg2, connectThread[1] and
     * message_server2.
     */
    protected class ServerThread2 extends Thread {
        protected BluetoothServerSocket mmServerSocket;

        public ServerThread2() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server2);
                    }
                });
                BluetoothSocket socket;
                try {
                    do {
                        socket = mmServerSocket.accept();
                    } while (socket == null);
                } catch (Exception e) { return; }

                socketFlg2 = true;

                if (connectThread[1] != null) {
                    connectThread[1].cancel();
                    connectThread[1] = null;
                }
                connectThread[1] = new ConnectedThread(socket);
                connectThread[1].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) { }
        }
    }

    /**
     * Slot 3 listener, using socketFlg3 and connectThread[2].
     */
    protected class ServerThread3 extends Thread {
        protected BluetoothServerSocket mmServerSocket;

        public ServerThread3() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server3);
                    }
                });
                BluetoothSocket socket;
                try {
                    do {
                        socket = mmServerSocket.accept();
                    } while (socket == null);
                } catch (Exception e) { return; }

                socketFlg3 = true;

                if (connectThread[2] != null) {
                    connectThread[2].cancel();
                    connectThread[2] = null;
                }
                connectThread[2] = new ConnectedThread(socket);
                connectThread[2].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) { }
        }
    }

    /**
     * Slot 4 listener, using socketFlg4 and connectThread[3].
     */
    protected class ServerThread4 extends Thread {
        protected BluetoothServerSocket mmServerSocket;

        public ServerThread4() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server4);
                    }
                });
                BluetoothSocket socket;
                try {
                    do {
                        socket = mmServerSocket.accept();
                    } while (socket == null);
                } catch (Exception e) { return; }

                socketFlg4 = true;

                if (connectThread[3] != null) {
                    connectThread[3].cancel();
                    connectThread[3] = null;
                }
                connectThread[3] = new ConnectedThread(socket);
                connectThread[3].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) { }
        }
    }

    /**
     * Slot 5 listener, using socketFlg5 and connectThread[4].
     */
    protected class ServerThread5 extends Thread {
        protected BluetoothServerSocket mmServerSocket;

        public ServerThread5() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server5);
                    }
                });
                BluetoothSocket socket;
                try {
                    do {
                        socket = mmServerSocket.accept();
                    } while (socket == null);
                } catch (Exception e) { return; }

                socketFlg5 = true;

                if (connectThread[4] != null) {
                    connectThread[4].cancel();
                    connectThread[4] = null;
                }
                connectThread[4] = new ConnectedThread(socket);
                connectThread[4].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) { }
        }
    }

    /**
     * Slot 6 listener, using socketFlg6 and connectThread[5].
     */
    protected class ServerThread6 extends Thread {
        protected BluetoothServerSocket mmServerSocket;

        public ServerThread6() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server6);
                    }
                });
                BluetoothSocket socket;
                try {
                    do {
                        socket = mmServerSocket.accept();
                    } while (socket == null);
                } catch (Exception e) { return; }

                socketFlg6 = true;

                if (connectThread[5] != null) {
                    connectThread[5].cancel();
                    connectThread[5] = null;
                }
                connectThread[5] = new ConnectedThread(socket);
                connectThread[5].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) { }
        }
    }

    /**
     * Slot 7 listener, using socketFlg7 and connectThread[6]. It is the last slot startServer can
     * open, so once it is taken, further startServer calls only show message_server_full until
     * destroyConnect or cancelServer frees a slot.
     */
    protected class ServerThread7 extends Thread {
        protected BluetoothServerSocket mmServerSocket;

        public ServerThread7() {
            BluetoothServerSocket tmp = null;
            try {
                tmp = ba.listenUsingRfcommWithServiceRecord(NAME, MY_UUID);
            } catch (IOException e) {
                errorFlg = true;
            }
            mmServerSocket = tmp;
        }

        public void run() {
            if (mmServerSocket != null) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        superToast(R.string.message_server7);
                    }
                });
                BluetoothSocket socket;
                try {
                    do {
                        socket = mmServerSocket.accept();
                    } while (socket == null);
                } catch (Exception e) { return; }

                socketFlg7 = true;

                if (connectThread[6] != null) {
                    connectThread[6].cancel();
                    connectThread[6] = null;
                }
                connectThread[6] = new ConnectedThread(socket);
                connectThread[6].start();

                try {
                    mmServerSocket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void cancel() {
            try {
                if (mmServerSocket != null) {
                    mmServerSocket.close();
                }
            } catch (IOException e) { }
        }
    }

    /**
     * Owns one accepted socket. Its thread reads incoming bytes and passes them to bHandler, while
     * write is called from the handler thread through sendAction and sendConnection.
     */
    protected class ConnectedThread extends Thread {
        protected final BluetoothSocket mmSocket;
        protected final InputStream inputStream;
        protected final OutputStream outputStream;
        protected String strConnect;

        /**
         * A stream that cannot be obtained stays null, and the exception is dropped here.
         */
        public ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) { }

            inputStream = tmpIn;
            outputStream = tmpOut;
        }

        public void run() {
            progressHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Every new connection holds back sendAction broadcasts to all peers until
                    // some peer sends "init_status". sendConnection below does not check this flag.
                    connectingFlg = false;
                    // The connection takes the number of the lowest raised socketFlg, which is
                    // then lowered. The peer is announced to every connected slot with "mode5 ads
                    // connectN", and strConnect records N for write's failure path.
                    if (socketFlg1) {
                        socketFlg1 = false;
                        superToast(R.string.message_connect1);
                        connectFlg1 = true;
                        sendConnection("mode5 ads connect1");
                        strConnect = "connect1";
                    }
                    else if (socketFlg2){
                        socketFlg2 = false;
                        superToast(R.string.message_connect2);
                        connectFlg2 = true;
                        sendConnection("mode5 ads connect2");
                        strConnect = "connect2";
                    }
                    else if (socketFlg3){
                        socketFlg3 = false;
                        superToast(R.string.message_connect3);
                        connectFlg3 = true;
                        sendConnection("mode5 ads connect3");
                        strConnect = "connect3";
                    }
                    else if (socketFlg4){
                        socketFlg4 = false;
                        superToast(R.string.message_connect4);
                        connectFlg4 = true;
                        sendConnection("mode5 ads connect4");
                        strConnect = "connect4";
                    }
                    else if (socketFlg5){
                        socketFlg5 = false;
                        superToast(R.string.message_connect5);
                        connectFlg5 = true;
                        sendConnection("mode5 ads connect5");
                        strConnect = "connect5";
                    }
                    else if (socketFlg6){
                        socketFlg6 = false;
                        superToast(R.string.message_connect6);
                        connectFlg6 = true;
                        sendConnection("mode5 ads connect6");
                        strConnect = "connect6";
                    }
                    else if (socketFlg7){
                        socketFlg7 = false;
                        superToast(R.string.message_connect7);
                        connectFlg7 = true;
                        sendConnection("mode5 ads connect7");
                        strConnect = "connect7";
                    }

                    // startServer opens the next free listener so another peer can join; with all
                    // slots taken, it only shows the full toast.
                    startDisplay();
                    startServer();
                }
            });

            // Each read returns at most 1024 bytes, which are decoded as UTF-8 and sent to
            // bHandler as one message, so chunk boundaries are whatever read happens to return.
            byte[] buffer = new byte[1024];
            int bytes;
            while(true) {
                try {
                    bytes = inputStream.read(buffer);
                    String strReceive  = new String(buffer, 0, bytes, "UTF-8");
                    Message msg = Message.obtain();
                    msg.obj = strReceive;
                    bHandler.sendMessage(msg);
                } catch (IOException e) {
                    break;
                }
            }
        }

        /**
         * Called from the handler thread. A failed write does not tear down here; it posts the
         * teardown, which picks the slot from strConnect: "connect3" lowers connectFlg3 and calls
         * destroyConnect(2).
         */
        public void write(byte[] bytes) {
            try {
                outputStream.write(bytes);
            } catch (IOException e) {
                progressHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        // strConnect is null until run's setup block has executed, and in that
                        // case no branch matches.
                        if (strConnect == "connect1") {
                            connectFlg1 = false;
                            superToast(R.string.message_disconnect1);
                            destroyConnect(0);
                        }
                        else if (strConnect == "connect2") {
                            connectFlg2 = false;
                            superToast(R.string.message_disconnect2);
                            destroyConnect(1);
                        }
                        else if (strConnect == "connect3") {
                            connectFlg3 = false;
                            superToast(R.string.message_disconnect3);
                            destroyConnect(2);
                        }
                        else if (strConnect == "connect4") {
                            connectFlg4 = false;
                            superToast(R.string.message_disconnect4);
                            destroyConnect(3);
                        }
                        else if (strConnect == "connect5") {
                            connectFlg5 = false;
                            superToast(R.string.message_disconnect5);
                            destroyConnect(4);
                        }
                        else if (strConnect == "connect6") {
                            connectFlg6 = false;
                            superToast(R.string.message_disconnect6);
                            destroyConnect(5);
                        }
                        else if (strConnect == "connect7") {
                            connectFlg7 = false;
                            superToast(R.string.message_disconnect7);
                            destroyConnect(6);
                        }
                    }
                });
            }
        }

        /**
         * Closing the socket makes the blocked read in run throw, which ends the reader thread.
         */
        public void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) { }
        }
    }

    /**
     * Bluetooth接続 オンオフに応じた処理
     */
    protected final BroadcastReceiver br = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // STATE_ON calls bluetoothOn, which now finds the adapter enabled and opens the first
            // listener. The TURNING_ON and TURNING_OFF states match neither branch and are
            // ignored.
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                Bundle bundle = intent.getExtras();
                int state = bundle.getInt(BluetoothAdapter.EXTRA_STATE);
                if (state == BluetoothAdapter.STATE_ON) {
                    bluetoothOn();
                } else if (state == BluetoothAdapter.STATE_OFF) {
                    bluetoothOff();
                }
            }
        }
    };

}
