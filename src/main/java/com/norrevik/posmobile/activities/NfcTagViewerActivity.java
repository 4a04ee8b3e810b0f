package com.norrevik.posmobile.activities;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.norrevik.posmobile.R;
import com.norrevik.posmobile.app.Constants;
import com.norrevik.posmobile.util.Log;
import com.norrevik.posmobile.util.ToastUtil;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * Waits for an NFC card and hands its code to the payment screen. The code is the card's NDEF
 * text when it has one, otherwise its tag id in hex. It is broadcast under "KEY_SUBJECT" with the
 * action the caller passed in "KEY_SUBJECT" (ACTION_DISCOVERY_NFC_TAG when started by the system),
 * and the screen closes.
 */
public class NfcTagViewerActivity extends BaseActivity {

    private NfcAdapter mNfcAdapter;
    private PendingIntent mPendingIntent;
    private String mAction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nfc_tag_viewer);
        mAction = getIntent().getStringExtra(Constants.KEY_SUBJECT);
        if (mAction == null) {
            mAction = Constants.ACTION_DISCOVERY_NFC_TAG;
        }
        // Started by the system for a card: read it now.
        if (isNfcIntent(getIntent())) {
            resolveIntent(getIntent());
            return;
        }
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null || !mNfcAdapter.isEnabled()) {
            ToastUtil.makeText(this, R.string.nfc_not_available);
            finish();
            return;
        }
        // While this screen is in front, every card comes back here through onNewIntent. The
        // system adds the tag extras, so the intent must stay mutable.
        Intent intent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        mPendingIntent = PendingIntent.getActivity(this, 0, intent, flags);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mNfcAdapter != null && mPendingIntent != null) {
            mNfcAdapter.enableForegroundDispatch(this, mPendingIntent, null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mNfcAdapter != null && mPendingIntent != null) {
            mNfcAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (isNfcIntent(intent)) {
            resolveIntent(intent);
        }
    }

    private boolean isNfcIntent(Intent intent) {
        String action = intent.getAction();
        return NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_TECH_DISCOVERED.equals(action)
                || NfcAdapter.ACTION_NDEF_DISCOVERED.equals(action);
    }

    private void resolveIntent(Intent intent) {
        String code = readNdefText(intent);
        if (code == null) {
            code = readTagId(intent);
        }
        Log.d(TAG, "NFC " + intent.getAction() + " => " + code);
        if (code != null) {
            Intent broadcast = new Intent(mAction);
            broadcast.putExtra(Constants.KEY_SUBJECT, code);
            sendBroadcast(broadcast);
        }
        finish();
    }

    /**
     * The first well-known text record of the card's NDEF messages, or null when there is none.
     */
    private String readNdefText(Intent intent) {
        Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        if (rawMessages == null) {
            return null;
        }
        for (Parcelable rawMessage : rawMessages) {
            for (NdefRecord record : ((NdefMessage) rawMessage).getRecords()) {
                if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN
                        && Arrays.equals(record.getType(), NdefRecord.RTD_TEXT)) {
                    return decodeText(record.getPayload());
                }
            }
        }
        return null;
    }

    /**
     * Text record payload: a status byte (bit 7 set for UTF-16, low 6 bits the length of the
     * language code), the language code, then the text.
     */
    private String decodeText(byte[] payload) {
        Charset charset = Charset.forName((payload[0] & 0x80) == 0 ? "UTF-8" : "UTF-16");
        int languageLength = payload[0] & 0x3F;
        return new String(payload, 1 + languageLength, payload.length - 1 - languageLength, charset);
    }

    /**
     * The tag id as upper-case hex, e.g. 04A2241A. Null when the intent carries no id.
     */
    private String readTagId(Intent intent) {
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (id == null) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            if (tag == null) {
                return null;
            }
            id = tag.getId();
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : id) {
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
