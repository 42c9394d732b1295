/*
 * Inflates activity_chat and, on first creation only, adds a ChatFragment to chat_container with
 * the launching intent's extras as its arguments, committed at once with commitNow.
 */
package com.zoho.livechat.android.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.chat.ChatFragment;
import app.chat.widget.R;

/**
 * The chat screen: it hosts ChatFragment.
 */
public class ChatActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // On recreation the fragment manager restores the earlier fragment, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            ChatFragment fragment = new ChatFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.chat_container, fragment).commitNow();
        }
    }
}
