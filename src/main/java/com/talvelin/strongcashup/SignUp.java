/*
 * Registration screen. Pressing the sign-up button takes the phone and password as typed and
 * refuses with a toast when either is empty. Otherwise it saves the phone, a new random salt, the
 * salted hash from SignIn.hash and an isregistered flag to the "TalveLin" preferences, then opens
 * SignIn and finishes. Nothing is written on refusal, and the typed password itself is not stored.
 */
package com.talvelin.strongcashup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.security.SecureRandom;

public class SignUp extends AppCompatActivity {

    private TextInputEditText et_phone,et_password;
    private Button btn_signup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        btn_signup = findViewById(R.id.btn_signup);

        btn_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = et_phone.getText().toString();
                String password = et_password.getText().toString();

                // No trimming is done, so a field holding only spaces counts as filled.
                if (phone.isEmpty()||password.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please Enter your Phone Number and Password",Toast.LENGTH_SHORT).show();
                }else {
                    SharedPreferences.Editor editor = getSharedPreferences("TalveLin",MODE_PRIVATE).edit();
                    editor.putString("phone",phone);
                    // Sixteen bytes from SecureRandom, Base64-encoded with NO_WRAP, give a
                    // 24-character salt with no trailing line break; a new salt is drawn at each
                    // sign-up.
                    byte[] random = new byte[16];
                    new SecureRandom().nextBytes(random);
                    String salt = Base64.encodeToString(random,Base64.NO_WRAP);
                    editor.putString("salt",salt);
                    editor.putString("password",SignIn.hash(password,salt));
                    editor.putBoolean("isregistered",true);
                    // Phone, salt and hash go through one editor and one apply, so they are saved
                    // together and the stored hash matches the stored salt; a second sign-up
                    // replaces all three.
                    editor.apply();
                    startActivity(new Intent(getApplicationContext(), SignIn.class));
                    finish();
                }
            }
        });
    }
}
