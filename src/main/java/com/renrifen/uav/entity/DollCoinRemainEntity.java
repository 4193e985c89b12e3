/*
 * Read-only holder of the balance, which stays 0 until parsing sets it.
 */
package com.renrifen.uav.entity;

/**
 * 娃娃币余额
 */
public class DollCoinRemainEntity {

    private int balance;

    public int getBalance() {
        return balance;
    }
}
