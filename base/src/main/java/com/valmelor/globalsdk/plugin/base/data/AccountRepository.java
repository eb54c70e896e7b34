/*
 * Stores the saved accounts as one JSON array string and the last ticket as one JSON object
 * string, both in the xkglobalsdk_accounts preferences of the host's context. Writes run on the
 * caller's thread under the instance lock. The two loads read under that same lock on the IO
 * thread and hand their result to answer, which posts it to the UI thread. readAccounts is the
 * shared parser for insertAccount and getAccounts.
 */
package com.valmelor.globalsdk.plugin.base.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.valmelor.globalsdk.plugin.base.PluginHostCompat;
import com.valmelor.globalsdk.util.ThreadExecutor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Saved accounts, newest first, and the last ticket, kept in SharedPreferences. Loads run on the
 * IO thread and answer on the UI thread.
 */
public final class AccountRepository {

    private static final String PREFS = "xkglobalsdk_accounts";
    private static final String KEY_ACCOUNTS = "ACCOUNTS";
    private static final String KEY_TICKET = "LAST_TICKET";

    private static final AccountRepository INSTANCE = new AccountRepository();

    private AccountRepository() {
    }

    public static AccountRepository getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // Looked up through the plug-in host on every call rather than kept in a field.
        return PluginHostCompat.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Saves the account at the top of the list; an account of the same name is replaced.
     */
    public synchronized void insertAccount(Account account) {
        List<Account> accounts = readAccounts();
        // Walks backwards so a removal doesn't shift indexes still to be checked; every entry with
        // the same username is dropped.
        for (int i = accounts.size() - 1; i >= 0; i--) {
            if (accounts.get(i).getUsername().equals(account.getUsername())) {
                accounts.remove(i);
            }
        }
        // Index 0 keeps the list newest first: saving b and then a gives [a, b], and saving b
        // again gives [b, a].
        accounts.add(0, account);
        JSONArray array = new JSONArray();
        try {
            for (Account a : accounts) {
                array.put(new JSONObject().put("uid", a.getUid()).put("username", a.getUsername())
                        .put("password", a.getPassword()).put("email", a.getEmail()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The whole list is rewritten each time; apply updates memory at once, so the next read
        // under the lock sees it.
        prefs().edit().putString(KEY_ACCOUNTS, array.toString()).apply();
    }

    public synchronized void insertUserTicket(UserTicket ticket) {
        try {
            // Only one ticket is kept, so each insert overwrites the one before.
            JSONObject json = new JSONObject().put("uid", ticket.getUid()).put("token", ticket.getToken())
                    .put("username", ticket.getUsername());
            prefs().edit().putString(KEY_TICKET, json.toString()).apply();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void getAccounts(final LoadCallback<List<Account>> callback) {
        ThreadExecutor.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                final List<Account> accounts;
                // insertAccount holds the same lock, so this read never falls between its read and
                // its write.
                synchronized (AccountRepository.this) {
                    accounts = readAccounts();
                }
                answer(callback, accounts);
            }
        });
    }

    public void getLastUserTicket(final LoadCallback<UserTicket> callback) {
        ThreadExecutor.runOnIoThread(new Runnable() {
            @Override
            public void run() {
                UserTicket ticket = null;
                synchronized (AccountRepository.this) {
                    String saved = prefs().getString(KEY_TICKET, null);
                    if (saved != null) {
                        try {
                            JSONObject json = new JSONObject(saved);
                            // getString throws when a key is missing, so a partial ticket is
                            // dropped and null is answered.
                            ticket = new UserTicket(json.getString("uid"), json.getString("token"), json.getString("username"));
                        } catch (JSONException ignored) {
                        }
                    }
                }
                // Answers even when nothing is saved, passing null.
                answer(callback, ticket);
            }
        });
    }

    /**
     * Posts the result to the UI thread so onSucceed may touch views; by then the lock has been
     * released.
     */
    private static <T> void answer(final LoadCallback<T> callback, final T result) {
        ThreadExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onSucceed(result);
            }
        });
    }

    private List<Account> readAccounts() {
        List<Account> accounts = new ArrayList<>();
        try {
            // A missing key reads as "[]", which gives an empty list.
            JSONArray array = new JSONArray(prefs().getString(KEY_ACCOUNTS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                // If the JSON turns out malformed, the catch keeps the accounts parsed before the
                // error and returns them.
                JSONObject a = array.getJSONObject(i);
                // optString turns missing keys into empty strings, so stored accounts never have a
                // null username.
                accounts.add(new Account(a.optString("uid"), a.optString("username"),
                        a.optString("password"), a.optString("email")));
            }
        } catch (JSONException ignored) {
        }
        return accounts;
    }
}
