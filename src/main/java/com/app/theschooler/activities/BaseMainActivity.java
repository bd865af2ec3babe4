/*
 * Gives its subclasses a fixed start-up order: onCreate sets the layout that getLayout returns,
 * then calls initUI, initMethod and initListeners in that sequence, so views are found before
 * setup code runs and listeners are attached last. Subclasses also act as the click listener and
 * get helpers for trimming text and showing toasts.
 */
package com.app.theschooler.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

public abstract class BaseMainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        initUI();
        initMethod();
        initListeners();
    }

    public abstract int getLayout();

    public abstract void initUI();

    public abstract void initListeners();

    public abstract void initMethod();

    @Override
    public void onClick(View v) {

    }

    public String getEditString(EditText editText) {
        // Trims the text, so a field holding only spaces reads as empty.
        return editText.getText().toString().trim();
    }

    public void showToast(String message, Context context) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
