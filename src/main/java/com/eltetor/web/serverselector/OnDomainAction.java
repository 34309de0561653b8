/*
 * Callback that setOnDomainAction invokes with a mode flag and a domain URL.
 */
package com.eltetor.web.serverselector;

public interface OnDomainAction
{
    public void onDomain(boolean isDeveloper, String domainName);
}
