/*
 * Carries the inputs of a home-loan calculation: amounts, each applicant's income and its
 * frequency, int flags, counts and the property's address. Each value sits in a public field whose
 * JSON key Gson takes from its @SerializedName. Values can be written either directly or through
 * the setters, which only assign. Nothing here validates, defaults or derives a value: BigDecimal
 * and String fields start as null and int fields start at 0 until something sets them.
 */
package au.com.melnelin.urhome.webservice.loanmodel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Serializable works for every field here because each one is a BigDecimal, String or int.
 */
public class LoanRequest implements Serializable
{

    /**
     * Money uses BigDecimal, so decimal amounts from JSON keep their exact digits; a key missing
     * from the JSON leaves the field null, so callers must check for null before doing arithmetic.
     */
    @SerializedName("loanAmount")
    public BigDecimal loanAmount;

    @SerializedName("upfrontCosts")
    public BigDecimal upfrontCosts;

    @SerializedName("propertyPrice")
    public BigDecimal propertyPrice;

    @SerializedName("additionalFunds")
    public BigDecimal additionalFunds;

    @SerializedName("applicantBIncome")
    public BigDecimal applicantBIncome;

    @SerializedName("improvementCosts")
    public BigDecimal improvementCosts;

    @SerializedName("applicantAIncome")
    public BigDecimal applicantAIncome;

    @SerializedName("refinanceExistingLoanAmount")
    public BigDecimal refinanceExistingLoanAmount;

    /**
     * Before-tax indicator held as an int, not a boolean; no range is enforced, and a missing key
     * leaves 0.
     */
    @SerializedName("applicantAIncomeIsBeforeTax")
    public int applicantAIncomeIsBeforeTax;

    @SerializedName("applicantBIncomeIsBeforeTax")
    public int applicantBIncomeIsBeforeTax;

    /**
     * Same int-flag form as the before-tax fields: any int is accepted and an absent key reads as
     * 0.
     */
    @SerializedName("isRefinancing")
    public int isRefinancing;

    @SerializedName("improvementsAreIncluded")
    public int improvementsAreIncluded;

    /**
     * Free-text choice with no check against a fixed set of values.
     */
    @SerializedName("rateType")
    public String rateType;

    @SerializedName("payingOff")
    public String payingOff;

    /**
     * Counts default to 0 when the JSON omits them, so an explicit 0 and a missing key cannot be
     * told apart afterwards.
     */
    @SerializedName("numberOfApplicants")
    public int numberOfApplicants;

    @SerializedName("numberOfDependants")
    public int numberOfDependants;

    /**
     * Pairs with applicantAIncome; the frequency is kept as given text, and no conversion between
     * frequencies is done here.
     */
    @SerializedName("applicantAIncomeFrequency")
    public String applicantAIncomeFrequency;

    @SerializedName("applicantBIncomeFrequency")
    public String applicantBIncomeFrequency;

    @SerializedName("propertyType")
    public String propertyType;

    // Address
    @SerializedName("propertyStreetNumber")
    public String propertyStreetNumber;

    @SerializedName("propertyState")
    public String propertyState;

    @SerializedName("propertySuburb")
    public String propertySuburb;

    @SerializedName("propertyStreetName")
    public String propertyStreetName;

    @SerializedName("propertyStreetType")
    public String propertyStreetType;

    /**
     * Post code and unit number are Strings, so leading zeros and letters come through unchanged.
     */
    @SerializedName("propertyPostCode")
    public String propertyPostCode;

    @SerializedName("propertyUnitNumber")
    public String propertyUnitNumber;

    /**
     * Explicit no-argument constructor, so Gson can create an instance through it and then fill
     * the fields.
     */
    public LoanRequest() {}

    /**
     * The setters only assign: a null argument clears the value, and the BigDecimal passed in is
     * kept as the same object, which is harmless because BigDecimal is immutable.
     */
    public void setLoanAmount(BigDecimal loanAmount) {
        this.loanAmount = loanAmount;
    }

    public void setUpfrontCosts(BigDecimal upfrontCosts) {
        this.upfrontCosts = upfrontCosts;
    }

    public void setPropertyPrice(BigDecimal propertyPrice) {
        this.propertyPrice = propertyPrice;
    }

    public void setAdditionalFunds(BigDecimal additionalFunds) {
        this.additionalFunds = additionalFunds;
    }

    public void setApplicantBIncome(BigDecimal applicantBIncome) {
        this.applicantBIncome = applicantBIncome;
    }

    public void setImprovementCosts(BigDecimal improvementCosts) {
        this.improvementCosts = improvementCosts;
    }

    public void setApplicantAIncome(BigDecimal applicantAIncome) {
        this.applicantAIncome = applicantAIncome;
    }

    public void setRefinanceExistingLoanAmount(BigDecimal refinanceExistingLoanAmount) {
        this.refinanceExistingLoanAmount = refinanceExistingLoanAmount;
    }

    /**
     * Accepts any int, including negatives; no range check.
     */
    public void setApplicantAIncomeIsBeforeTax(int applicantAIncomeIsBeforeTax) {
        this.applicantAIncomeIsBeforeTax = applicantAIncomeIsBeforeTax;
    }

    public void setApplicantBIncomeIsBeforeTax(int applicantBIncomeIsBeforeTax) {
        this.applicantBIncomeIsBeforeTax = applicantBIncomeIsBeforeTax;
    }

    public void setIsRefinancing(int isRefinancing) {
        this.isRefinancing = isRefinancing;
    }

    public void setImprovementsAreIncluded(int improvementsAreIncluded) {
        this.improvementsAreIncluded = improvementsAreIncluded;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    public void setPayingOff(String payingOff) {
        this.payingOff = payingOff;
    }

    public void setNumberOfApplicants(int numberOfApplicants) {
        this.numberOfApplicants = numberOfApplicants;
    }

    public void setNumberOfDependants(int numberOfDependants) {
        this.numberOfDependants = numberOfDependants;
    }

    public void setApplicantAIncomeFrequency(String applicantAIncomeFrequency) {
        this.applicantAIncomeFrequency = applicantAIncomeFrequency;
    }

    public void setApplicantBIncomeFrequency(String applicantBIncomeFrequency) {
        this.applicantBIncomeFrequency = applicantBIncomeFrequency;
    }

    public void setPropertyState(String propertyState) {
        this.propertyState = propertyState;
    }

    public void setPropertyStreetType(String propertyStreetType) {
        this.propertyStreetType = propertyStreetType;
    }

    public void setPropertyStreetName(String propertyStreetName) {
        this.propertyStreetName = propertyStreetName;
    }

    public void setPropertyPostCode(String propertyPostCode) {
        this.propertyPostCode = propertyPostCode;
    }

    public void setPropertyStreetNumber(String propertyStreetNumber) {
        this.propertyStreetNumber = propertyStreetNumber;
    }

    public void setPropertySuburb(String propertySuburb) {
        this.propertySuburb = propertySuburb;
    }

    /**
     * The only getter in the class; every other field is read through its public field.
     */
    public String getPropertyType() {
        return propertyType;
    }

    public void setPropertyType(String propertyType) {
        this.propertyType = propertyType;
    }

    public void setPropertyUnitNumber(String propertyUnitNumber) {
        this.propertyUnitNumber = propertyUnitNumber;
    }
}
