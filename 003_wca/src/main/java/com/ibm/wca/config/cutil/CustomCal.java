/*
 * Builds a fiscal calendar that begins on a given date and steps through it day by day, reporting
 * where the current day falls within the fiscal year. The constructor splits the yyyymmdd start
 * date, sets a Calendar to it and records its weekday. It also builds the twelve month lengths,
 * rotated to begin at the start month, with February sized for the year it falls in. setAllFields
 * turns the running day_of_year counter into month, quarter, week and weekday values, and
 * addPeriod moves the Calendar and then calls it again. main prints 420 consecutive days for the
 * year and start date given with -d and -f.
 */
package com.ibm.wca.config.cutil;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class CustomCal {
	Calendar cal;
	DateFormat dateForm;
	Date time;

    int firstday=0;
	int year;
	int month_of_year;
	int day_of_year;
	int week_of_year;
	int quarter_of_year;
	int week_of_month;
	int day_of_week;
	int day_of_month;
	int month_of_quarter;
	int week_of_quarter;
	int day_of_quarter;
	Vector monthLength;

	int fiscalDay=0;
	int fiscalMonth=0;
	int fiscalWeek=0;
	int fiscalYear=0;
	int fyorgyear=0;
	int fyorgday=0;
	int lengthOfYear=0;
	int theYear=0;
	int fyweek=0;
	int holiday=0;
	int weekday=0;
	

    int isoDate;
	int periodId;
	
	/**
	 * Month lengths from January to December, for common years (mon) and leap years (monl).
	 */
	Object mon[] ={ new Integer(31), new Integer(28), new Integer(31), 
				new Integer(30), new Integer(31), new Integer(30),
				new Integer(31), new Integer(31), new Integer(30),
				new Integer(31), new Integer(30), new Integer(31) };
	Object monl[] ={ new Integer(31), new Integer(29), new Integer(31), 
				new Integer(30), new Integer(31), new Integer(30),
				new Integer(31), new Integer(31), new Integer(30),
				new Integer(31), new Integer(30), new Integer(31) };


	// fiscalDate is yyyymmdd
	public CustomCal(int theYear, int fiscalDate, int periodId) {
		cal     = Calendar.getInstance();
		dateForm= DateFormat.getDateInstance(DateFormat.SHORT);

	    monthLength=new Vector();
	    this.periodId=periodId;

		isoDate=0;

		// index of the current day
		day_of_year=0;

			// make sure we have the current year passed
		if (theYear==0) { theYear=cal.get(Calendar.YEAR); }

		// default month = 1, default day = 1
		if (fiscalDate==0) {
			// start on January 1st of the year
			fiscalDate=theYear*10000+101;
		}
		this.theYear=theYear;

		// split to year/month/day
		fiscalDay=fiscalDate%100;	
		fiscalMonth=(fiscalDate-fiscalDay)/100;
		fiscalMonth=fiscalMonth%100;
		fiscalYear=fiscalDate/10000;
		
		// check if month and day in range
		if (fiscalMonth==0||fiscalMonth>12) { fiscalMonth=1; }
		// The day is checked against the common-year table, so a start on 29 February falls back
		// to the 1st.
		if (fiscalDay==0 || fiscalDay> ((Integer)mon[fiscalMonth-1]).intValue()) {
			fiscalDay=1;
		}
	
		// set the starting date to day-month-year
		cal.set(fiscalYear,fiscalMonth-1,fiscalDay);
		
		// get the first day and set appropriate length for year
		time=cal.getTime();
		// firstday uses Calendar numbering, 1 for Sunday to 7 for Saturday, and anchors
		// day_of_week in setAllFields.
		firstday=cal.get(Calendar.DAY_OF_WEEK);
		
		lengthOfYear=365;
		// the fiscal year's months start with the month of the fiscal start date
		int skip=fiscalMonth-1;

		int chkyear=theYear;
		Object adaptedMonth[]=mon;

		// A fiscal year that starts in theYear after February contains the next year's February,
		// so leap status is taken from theYear+1. With theYear 2023, a start of 20230401 checks
		// 2024 and gets 366 days.
		if ((fiscalYear==theYear) && fiscalMonth>2) {
			chkyear=theYear+1;
		}

		if ( (chkyear%4 == 0) && ( (chkyear%100 >0) || ( (chkyear%100 == 0) && (chkyear%400 == 0) ) ) ) {
			lengthOfYear++;
			adaptedMonth=monl;
		}

		// For a start in April the list runs April to December and then January to March, so index
		// 0 is always fiscal month 1.
		for (int i=skip; i<12; i++) {
			monthLength.addElement(adaptedMonth[i]);
		}

		for (int j=0; j<skip; j++) {
			monthLength.addElement(adaptedMonth[j]);
		}

		setAllFields();
	}

	/**
	 * Called once for each day. It first advances periodId and day_of_year, so the start date is
	 * day 1 and carries the caller's periodId plus one; year stays theYear for every day.
	 */
	private void setAllFields() {

		periodId++;
		year=theYear;

		day_of_year++;
		int dayCount=0;
		month_of_year=0;
		// Adds month lengths until the total reaches day_of_year, leaving day_of_month as the
		// offset into the last month entered; day 40 with 31 and 28 days first gives month 2, day
		// 9. After the twelfth month dayCount is forced high, so days past the year's end stay in
		// month 12 with day_of_month above that month's length.
		while (dayCount<day_of_year) {
			day_of_month=day_of_year-dayCount;

			dayCount+=((Integer)monthLength.elementAt(month_of_year)).intValue();
			month_of_year++;
			if (month_of_year>11) { dayCount=99999; }
		}

		// three months per quarter
		quarter_of_year=((month_of_year-1)/3)+1;

		month_of_quarter=month_of_year-(3*(quarter_of_year-1));

		dayCount=0;
		// Sums the months of the earlier quarters, so day_of_quarter counts from 1 within the
		// current quarter.
		int quarter=(quarter_of_year-1)*3;
		for (int i=0; i<quarter; i++) {
			dayCount+=((Integer)monthLength.elementAt(i)).intValue();
		}

		day_of_quarter=day_of_year-dayCount;


		// day of week is counted from the weekday of the start date
		day_of_week=(day_of_year+firstday-1)%7;
		if (day_of_week==0) {
			day_of_week=7;
		}
		// weekday is 0 only when day_of_week is 1.
		if (day_of_week==1) {
			weekday=0;
		} else {
			weekday=1;
		}

		// Weeks begin on day_of_week 1. With day 1 a Wednesday (4), (1+6-4)/7+1 puts it in week 1,
		// and the Sunday on day 5 gives (5+6-1)/7+1 = 2.
		week_of_month=(day_of_month+6-day_of_week)/7 +1;

		week_of_quarter=(day_of_quarter+6-day_of_week)/7 +1;

		week_of_year=(day_of_year+6-day_of_week)/7 +1;

    }

	/**
	 * cal moves by inc days, but setAllFields always advances the fiscal fields by exactly one
	 * day, so the date getters and the fiscal getters stay in step only when inc is 1.
	 */
	public void addPeriod(int inc) {

		cal.add(Calendar.DATE,inc);
		time=cal.getTime();

		setAllFields();

	}

	public int getYear() { return year; }
    public int getQuarter() { return quarter_of_year; }
	public int getMonth() { return month_of_year; }
	public int getWeek() { return week_of_year; }
	public int getDay() { return day_of_month; }
	public int getWeekOfMonth() { return week_of_month; }
	public int getDayOfWeek() { return day_of_week; }
	public int getDayOfYear() { return day_of_year; }
    public int getMonthOfQuarter() { return month_of_quarter; }
    public int getWeekOfQuarter() { return week_of_quarter; }
    public int getDayOfQuarter() { return day_of_quarter; }
    public int getWeekdayFlag() { return weekday; }
	public int getPeriodId() { return periodId; }

	public Date getISOdate() { return time; }
	public int getIntISOdate() { 
		// Calendar months count from 0, so 1 is added to build yyyymmdd.
		return (cal.get(Calendar.YEAR))*10000+(cal.get(Calendar.MONTH)+1)*100+cal.get(Calendar.DATE);
	}
	
	/**
	 * Formats the Date taken at the last move in the default locale's short style.
	 */
	public String getFormattedDate() { return dateForm.format(this.time); }
	public int getFiscalPeriods() { return lengthOfYear; }

	public static void main(String parms[]) {
		int year=0;
		int fiscal=0;
		
		// An unparseable value is ignored and leaves 0, which the constructor replaces with the
		// current year or with 1 January.
		for (int i=0; i<parms.length; i++) {
			if (parms[i].startsWith("-d")) {
				// year for calendar
				String sDate=parms[i].substring(2);
				if (sDate.length()>0) {
					try {
						year=Integer.parseInt(sDate);
					} catch (Exception ignore) {}
				}
			} else if (parms[i].startsWith("-f")) {
				// fiscal start date
				String sDate=parms[i].substring(2);
				if (sDate.length()>0) {
					try {
						fiscal=Integer.parseInt(sDate);
					} catch (Exception ignore) {}
				}
			}
				
		}
	
		CustomCal today=new CustomCal(year,fiscal,0);

		for (int i=0; i<420; i++) {
			System.out.println(""+i+":"+
		          today.getYear()+"-"+today.getMonth()+"-"+today.getDay()
		            +", wk="+today.getWeek()+", q="+today.getQuarter()
				+"  wk-Mon="+today.getWeekOfMonth()+", day-Wk="+today.getDayOfWeek()
				+", day-Yr="+today.getDayOfYear()
				+", mon-Q="+today.getMonthOfQuarter()+", wk-Q="+today.getWeekOfQuarter()
				+", day-Q="+today.getDayOfQuarter()
				+", date="+today.getFormattedDate());
			today.addPeriod(1);
		}
    System.exit(0);
	}
}
