/*
 * Backs a drop-down with the given saved accounts, showing each account's username in a TextView
 * inflated from item_account.
 */
package com.valmelor.globalsdk.plugin.login;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valmelor.globalsdk.plugin.base.data.Account;

import java.util.List;

/**
 * The saved accounts in the drop-down of the account login screen.
 */
class AccountsAdapter extends BaseAdapter {

    private final List<Account> mAccounts;

    AccountsAdapter(List<Account> accounts) {
        // Keeps the caller's list itself rather than a copy, so the caller's later changes show up
        // after notifyDataSetChanged.
        mAccounts = accounts;
    }

    @Override
    public int getCount() {
        return mAccounts.size();
    }

    @Override
    public Account getItem(int position) {
        return mAccounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is passed in; the cast needs the root of item_account to
        // be a TextView.
        TextView view = (TextView) convertView;
        if (view == null) {
            view = (TextView) LayoutInflater.from(parent.getContext()).inflate(R.layout.item_account, parent, false);
        }
        view.setText(getItem(position).getUsername());
        return view;
    }
}
