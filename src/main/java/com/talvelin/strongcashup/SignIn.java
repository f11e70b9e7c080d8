/*
 * Signs in against one account stored locally in the "TalveLin" preferences. onResume loads the
 * saved phone number, password hash, salt and registered flag. The sign-in button checks the
 * fields, then compares the phone number and the PBKDF2 hash of the entered password, made with
 * the saved salt. On a match it sets islogin and opens MainActivity, and the sign-up link switches
 * to SignUp.
 */
package com.talvelin.strongcashup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.security.GeneralSecurityException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SignIn extends AppCompatActivity {

    private String dphone,dpassword,dsalt;
    private TextInputEditText et_phone,et_password;
    private Button btn_signin;
    private TextView tv_signup;
    private boolean islogin,isregistered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        btn_signin = findViewById(R.id.btn_signin);
        tv_signup = findViewById(R.id.tv_signup);

        // A single HUD is built once, shown when a check starts and dismissed on each outcome of
        // that check.
        KProgressHUD hud = KProgressHUD.create(this)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait")
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        tv_signup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), SignUp.class));
                finish();
            }
        });

        btn_signin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String phone = et_phone.getText().toString();
                String password = et_password.getText().toString();

                // The both-empty case is tested first so it gets its own message before the
                // single-field checks.
                if (phone.isEmpty()&&password.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please Enter your Login Phone Number and Password",Toast.LENGTH_SHORT).show();
                }else if (phone.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please Enter your Login Phone Number",Toast.LENGTH_SHORT).show();
                }else if(password.isEmpty()){
                    Toast.makeText(getApplicationContext(),"Please Enter your Login Password",Toast.LENGTH_SHORT).show();
                }else {
                    hud.show();
                    // Without the registered flag, the stored values are not compared at all.
                    if (isregistered){
                        // dphone, dpassword and dsalt are loaded in onResume, which runs before
                        // any click; the entered password is hashed with the stored salt and
                        // compared as Base64 text.
                        if (dphone.equals(phone)&&dpassword.equals(hash(password,dsalt))){

                            SharedPreferences.Editor editor = getSharedPreferences("TalveLin",MODE_PRIVATE).edit();
                            editor.putBoolean("islogin",true);
                            editor.apply();
                            startActivity(new Intent(getApplicationContext(),MainActivity.class));
                            finish();
                            hud.dismiss();
                        }else {
                            hud.dismiss();
                            Toast.makeText(getApplicationContext(),"Phone Number and Password Not Matched",Toast.LENGTH_LONG).show();
                        }

                    }else {
                        hud.dismiss();
                        Toast.makeText(SignIn.this, "Please SignUp First", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
    }
    /**
     * Reads the stored account again each time the screen resumes, so the values match what is
     * saved at that moment.
     */
    @Override protected void onResume() {

        dphone = getSharedPreferences("TalveLin",MODE_PRIVATE).getString("phone","");
        dpassword = getSharedPreferences("TalveLin",MODE_PRIVATE).getString("password","");
        dsalt = getSharedPreferences("TalveLin",MODE_PRIVATE).getString("salt","");
        isregistered=getSharedPreferences("TalveLin",MODE_PRIVATE).getBoolean("isregistered",false);
        super.onResume();
    }

    // the password is kept only as its salted PBKDF2 hash
    static String hash(String password, String salt) {
        try {
            // The salt is stored as unwrapped Base64 and decoded back to bytes; the key uses
            // 10,000 iterations and a 256-bit length.
            PBEKeySpec spec = new PBEKeySpec(password.toCharArray(), Base64.decode(salt, Base64.NO_WRAP), 10000, 256);
            // The 256-bit (32-byte) result is encoded as a 44-character Base64 string, the form
            // compared with the stored "password".
            return Base64.encodeToString(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // A missing PBKDF2 algorithm is rethrown as an unchecked exception, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
    }
}
