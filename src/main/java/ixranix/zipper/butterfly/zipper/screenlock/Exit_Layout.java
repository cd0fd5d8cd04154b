/*
 * Asks whether to leave: Yes just closes this screen, while No starts the home activity anew and
 * then closes this one, so this screen does not stay behind either way.
 */
package ixranix.zipper.butterfly.zipper.screenlock;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;

/**
 * Opened by Back on home once home has closed: Yes leaves, No opens home again.
 */
public class Exit_Layout extends AppCompatActivity {
    /**
     * Package-visible so tests can click them; both are null until onCreate has set the layout.
     */
    Button yes, no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.exit_layout);
        yes = findViewById(R.id.btnYes);
        no = findViewById(R.id.btnNo);

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Exit_Layout.this, MainActivity.class));
                finish();
            }
        });
    }
}
