/*
 * Handles a tap on a cloud-messaging notification by reading the DetailOption stored in the
 * launching intent under "message_info". It reports a "click" for that notification's id_notif to
 * the server. It then either opens MainActivity or hands a URL to an external viewer, and finishes
 * itself.
 */
package com.selrafen.tourgardan.view.notif_action;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selrafen.common_context.models.cloud_messaging.DetailOption;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.my_class.PublicFunction;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.tourgardan.view.main.MainActivity;
import com.tourgardan.android.R;

public class NotifActionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notif_action);

        // If the extra is absent, detailOption is null and the first field read below throws.
        DetailOption detailOption = (DetailOption) getIntent().getSerializableExtra("message_info");

        ConnectServer connectServer = new ConnectServer();
        PrimaryJsonObject json = new PrimaryJsonObject(this);
        json.addProperty("id_notif",detailOption.id_notif);
        json.addProperty("type", "click");
        // No listener is passed, so nothing here handles the reply, and the navigation below does
        // not depend on it.
        connectServer.transfer_data_server(this,null,1,"webservice/websiteinfo/notification_response?dev=1", json);

        Intent intent;
        // With open_type 2 the app's own MainActivity opens with page_type under "type". Any other
        // value, such as 0 or 1, opens url through ACTION_VIEW.
        if (detailOption.open_type==2){
            intent = new Intent(this, MainActivity.class);
            intent.putExtra("type", detailOption.page_type);

            // "message" is set only when show_alert is 1 and massageapp has text. Otherwise
            // MainActivity gets no such key.
            if (detailOption.show_alert==1 && !PublicFunction.isNullOrEmpty(detailOption.massageapp)){
                intent.putExtra("message", detailOption.massageapp);
            }

        }else {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(detailOption.url));
        }
        startActivity(intent);
        // Closing right after starting the target means Back from the target does not return to
        // this blank screen.
        finish();
    }
}
