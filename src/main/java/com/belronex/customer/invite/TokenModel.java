/*
 * Mutable holder for one client token string, null until setClientToken is called.
 */
package com.belronex.customer.invite;

public class TokenModel
{
    String clientToken;

    public String getClientToken()
    {
        return clientToken;
    }

    public void setClientToken(String clientToken)
    {
        this.clientToken = clientToken;
    }
}
