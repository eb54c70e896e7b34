package com.valmelor.globalsdk.plugin.base;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * A fragment whose supervised calls are cancelled when it is destroyed, so no reply reaches a
 * fragment that is gone.
 */
public abstract class CallScopedFragment extends Fragment {

    private final List<Call<?>> calls = new ArrayList<>();

    protected void superviseCall(Call<?> call) {
        calls.add(call);
    }

    @Override
    public void onDestroy() {
        for (Call<?> call : calls) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }
        calls.clear();
        super.onDestroy();
    }
}
