package com.zalrenex.maas360.android.webservices.impls;

import com.zalrenex.maas360.android.webservices.AuthToken;

/**
 * 
 * Implentation of an AuthToken
 * 
 */
public class AuthTokenImpl implements AuthToken {
    
    /**
     * Token value
     */
    private String token;
    
    /**
     * Expiry time of the token
     */
    private long expiryTime;
    
    /**
     * Set the token string
     * @param token Authorization token
     */
    public void setToken(String token) {
        this.token = token;
    }
    
    /**
     * Set the Token's expiry time
     * @param expiryTime expiry time
     */
    public void setExpiryTime(long expiryTime) {
        this.expiryTime = expiryTime;
    }

    @Override
    public String getToken() {
        return token;
    }
    
    @Override
    public long getExpiryTime() {
        return expiryTime;
    }
    
    /**
     * Set the default value of expire time as (now + 1 hour).
     * Expiry time will be set to current time + 1 hour.
     */
    public void setDefaultExpiryFromNow() {
        this.expiryTime = System.currentTimeMillis() + (60 * 1000 * 60);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (expiryTime ^ (expiryTime >>> 32));
        result = prime * result + ((token == null) ? 0 : token.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AuthTokenImpl other = (AuthTokenImpl) obj;
        if (expiryTime != other.expiryTime) {
            return false;
        }
        if (token == null) {
            if (other.token != null) {
                return false;
            }
        } else if (!token.equals(other.token)) {
            return false;
        }
        return true;
    }
}
