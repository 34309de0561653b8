/*
 * Name and URL pair for one selectable API server, both empty by default.
 */
package com.eltetor.web.serverselector;

import com.eltetor.core.BaseModel;

public class ServerDomain extends BaseModel
{
    public String serverName = "";
    public String serverURL = "";

}
