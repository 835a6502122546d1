package org.ixrevan.android;

/**
 * The signed-in user's account as the server last reported it.
 */
public class UserData {

    private String balance;
    private String vkUrl;

    public UserData(String balance, String vkUrl) {
        this.balance = balance;
        this.vkUrl = vkUrl;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    /**
     * The path of the user's VK page, such as "id1".
     */
    public String getVkUrl() {
        return vkUrl;
    }
}
