/*
 * Agent contact details that Tour holds as agent_detail.
 */
package com.selrafen.common_context.models.tour.detail;

import java.io.Serializable;

public class AgentDetail implements Serializable {

    public Integer id;
    public String address;
    public String name;
    public String telephone;
    public String cellphone;
}
