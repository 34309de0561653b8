/*
 * Holds the number, type and issuing bank of a bank card as public fields, settable directly or
 * through the three-argument constructor.
 */
package com.baidu.core;

import java.io.Serializable;

public class BankCardModel implements Serializable {
    public String bankCardNumber; // 银行卡各式化数字
    public String bankCardType;   //银行卡类型
    public String bankName;       //银行开户行

    public BankCardModel(){

    }

    public BankCardModel(String bankCardNumber, String bankCardType, String bankName) {
        this.bankCardNumber = bankCardNumber;
        this.bankCardType = bankCardType;
        this.bankName = bankName;
    }
}
