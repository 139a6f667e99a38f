/*
 * Plain holder for one loan's inputs (property data, term, amount, rate and household counts), all
 * public and mutable.
 */
package au.com.melnelin.urhome.utils;

import au.com.melnelin.urhome.webservice.PropertyType;

import java.math.BigDecimal;

public class LoanParameters {
    public PropertyType applicationData;
    public int loanTerm;
    public BigDecimal amount;
    public BigDecimal rate;
    public int numberOfApplicants;
    public int numberOfDependants;
}
