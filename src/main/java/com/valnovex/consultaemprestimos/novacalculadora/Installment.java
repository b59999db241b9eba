/*
 * Holds one row of a repayment schedule: the payment, its amortization, its interest and the
 * balance left afterwards. It has no setters, and it is Serializable so that an ArrayList of rows
 * can travel between activities as an intent extra.
 */
package com.valnovex.consultaemprestimos.novacalculadora;

import java.io.Serializable;

public class Installment implements Serializable {
    private Double amortization, interest, outstandingBalance, installmentValue;

    /**
     * The argument order is payment, amortization, interest, then balance. This differs from the
     * field declaration order, so callers must follow this signature.
     */
    public Installment(Double installmentValue, Double amortization, Double interest, Double outstandingBalance){
        this.installmentValue = installmentValue;
        this.amortization = amortization;
        this.interest = interest;
        this.outstandingBalance = outstandingBalance;
    }

    public Double getAmortization() {
        return amortization;
    }

    public Double getInterest() {
        return interest;
    }

    public Double getOutstandingBalance() {
        return outstandingBalance;
    }

    public Double getInstallmentValue() {
        return installmentValue;
    }

    @Override
    public String toString(){
        return "Parcela{" +
                "valorParcela=" + installmentValue +
                ", amortizacaoParcela=" + amortization +
                ", jurosParcela=" + interest +
                ", saldoDevedorParcela=" + outstandingBalance +
                '}';
    }
}
