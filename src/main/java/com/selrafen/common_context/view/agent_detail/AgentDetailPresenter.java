/*
 * Fetches one agent's details from the server and hands the parsed Agent, or an error message, to
 * the fragment through getDataReceived. Requests are tagged with id 1, and both callbacks act only
 * on that id.
 */
package com.selrafen.common_context.view.agent_detail;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.selrafen.common_context.R;
import com.selrafen.common_context.interfaces.main_module.MainPresenterInterface;
import com.selrafen.common_context.models.MyResponse;
import com.selrafen.common_context.models.agent.Agent;
import com.selrafen.common_context.my_class.PrimaryJsonObject;
import com.selrafen.common_context.retrofit2.ConnectServer;
import com.selrafen.common_context.retrofit2.RetrofitConnectToServer;

public class AgentDetailPresenter implements RetrofitConnectToServer {
    Context context;
    MainPresenterInterface.AgentDetailFragment views;
    int agent_id;
    public AgentDetailPresenter(MainPresenterInterface.AgentDetailFragment views, Context context,int agent_id){
        this.context=context;
        this.views=views;
        this.agent_id=agent_id;
    }
    /**
     * A new ConnectServer is made per call, and the JSON body holds the agent id under the key id.
     */
    public void getAgentDetail() {
        ConnectServer connectServer=new ConnectServer();
        PrimaryJsonObject jsonObject=new PrimaryJsonObject(context);
        jsonObject.addProperty("id",agent_id);
        // Retrofit resolves this relative url against the service's base URL.
        connectServer.transfer_data_server(context,this,1,"webservice/agency/travelAgency?dev=1",jsonObject);
    }
    @Override
    public void OnErrorResponse(int id, String msg) {
        if(id==1){
            views.getDataReceived(false,msg,null);
        }
    }

    @Override
    public void OnSuccessResponse(int id, JsonObject jsonObject) {
        try {
            Gson gson = new Gson();
            if (id == 1) {
                // The wrapper is parsed with a TypeToken so Gson knows that data holds an Agent.
                MyResponse<Agent> response = (MyResponse<Agent>)gson.fromJson(jsonObject.toString(),
                        new TypeToken<MyResponse<Agent>>() {
                        }.getType());

                // A code of 1 counts as success; any other code passes the server's msg to the
                // view.
                if (response.code==1) {
                    views.getDataReceived(true,"",response.data);
                }else {
                    views.getDataReceived(false, response.msg,null);
                }
            }
        } catch (Exception e) {
            // Parsing errors and exceptions thrown by the view's getDataReceived end here and are
            // reported with the str26 string resource.
            e.printStackTrace();
            OnErrorResponse(id,context.getString(R.string.str26));
        }
    }
}
