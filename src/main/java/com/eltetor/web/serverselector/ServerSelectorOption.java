/*
 * Immutable holder, made through its Builder, of the server list, default server and default-log
 * flag that DevModeManager reads through getDomains, getDefaultDomain and
 * getIsDefaultDomainLogDisable. build picks the default before calling the constructor, which
 * copies the fields from the builder.
 */
package com.eltetor.web.serverselector;

import java.util.ArrayList;

public final class ServerSelectorOption
{
    public final ArrayList<ServerDomain> _serverDomains;
    public final ServerDomain             _defaultDomain;
    public boolean _isDefaultLog = false;

    public ServerSelectorOption(Builder builder)
    {
        // The builder's list reference is kept as is, so later addServer calls on the same builder
        // also show up here.
        this._serverDomains = builder._serverDomains;
        this._defaultDomain = builder._defaultDomain;
        _isDefaultLog = builder._isDefaultLog;
    }

    public ServerDomain getDefaultDomain()
    {
        return _defaultDomain;
    }

    public ArrayList<ServerDomain> getDomains()
    {
        return _serverDomains;
    }

    /**
     * Returns the builder's flag unchanged; when true, setOnDomainAction also calls back on the
     * default server.
     */
    public boolean getIsDefaultDomainLogDisable()
    {
        return _isDefaultLog;
    }

    public static class Builder
    {
        public ArrayList<ServerDomain> _serverDomains = new ArrayList<>();
        public boolean       _isDefaultLog;
        public ServerDomain _defaultDomain = null;

        public Builder()
        {
        }

        public Builder addServer(String serverName, String serverURL)
        {
            ServerDomain sd = new ServerDomain();
            sd.serverName = serverName;
            sd.serverURL = serverURL;

            _serverDomains.add(sd);
            return this;
        }

        public ServerSelectorOption build()
        {
            // With no explicit default, the first added server is used; with none added and no
            // setDefault call, the default stays null.
            if (_defaultDomain == null && _serverDomains.size() > 0)
            {
                _defaultDomain = _serverDomains.get(0);
            }

            return new ServerSelectorOption(this);
        }

        public Builder setDefault(String serverName, String serverURL)
        {
            ServerDomain sd = new ServerDomain();
            sd.serverName = serverName;
            sd.serverURL = serverURL;
            _defaultDomain = sd;
            return this;
        }

        public Builder setIsDefaultDomainLogDisable(boolean b)
        {
            _isDefaultLog = b;
            return this;
        }
    }
}
