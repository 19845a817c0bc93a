/*
 * Carries out the NFC dispatcher contract by switching reader mode on and off on the given
 * Activity through the NfcAdapter. enable always turns reader mode off before turning it on, so
 * calling it again replaces the previous options and tag handler.
 */
package unnamed;

import android.app.Activity;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import com.yubico.yubikit.android.transport.nfc.NfcConfiguration;
import com.yubico.yubikit.android.transport.nfc.NfcDispatcher;

public class NfcReaderController implements NfcDispatcher {
    public final NfcAdapter adapter;

    public NfcReaderController(NfcAdapter nfcAdapter) {
        this.adapter = nfcAdapter;
    }

    @Override
    public void enable(Activity activity, NfcConfiguration options, NfcDispatcher.OnTagHandler callback) {
        stopReader(activity);
        startReader(activity, options, callback);
    }

    @Override
    public void disable(Activity activity) {
        stopReader(activity);
    }

    public final void stopReader(Activity activity) {
        this.adapter.disableReaderMode(activity);
    }

    public final void startReader(Activity activity, NfcConfiguration options, NfcDispatcher.OnTagHandler callback) {
        Bundle bundle = new Bundle();
        // The platform reads this delay in milliseconds, as the gap between presence checks of a
        // tag in the field.
        bundle.putInt(NfcAdapter.EXTRA_READER_PRESENCE_CHECK_DELAY, 50);
        // NFC-A and NFC-B, optionally without platform sounds
        int i;
        if (options.isDisableNfcDiscoverySound()) {
            i = 259;
        } else {
            i = 3;
        }
        // optionally skip the NDEF check
        int flags = options.isSkipNdefCheck() ? i | 0x80 : i;
        // The method reference adapts the handler to the platform's reader callback, so each
        // discovered tag goes straight to onTag.
        this.adapter.enableReaderMode(activity, callback::onTag, flags, bundle);
    }
}
