/*
 * Holds optional usage limits: a count, a start and end date-time, and a duration interval. It
 * checks each one as it is set and writes them out as text in toString. Each public setter hands
 * off to a private store method that throws on bad input before any field changes. storeDateTime
 * checks each end with parseDateTime and parseTimeZone, then rejects an end that falls before the
 * start. storeInterval builds a MessageFormat pattern with parseDuration and requires it to
 * consume the whole string. Fields start at -1 or null, and toString leaves those parts out.
 */
package wellavel;

import java.text.DateFormat;
import java.text.Format;
import java.text.MessageFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class RightsConstraints {
	/**
	 * -1 means there is no count, and countText writes the count only when it is above -1.
	 */
	private int count=-1;
	private String dateTimeStart=null;
	private String dateTimeEnd=null;
	private String interval=null;

	public void setCount(int value) throws IllegalCountException{
		storeCount(value);
	}

	public int getCount(){
		return count;
	}

	public void setDateTime(String start,String end) throws IllegalDateTimeException{
		storeDateTime(start,end);
	}

	public String getDateTimeStart(){
		return dateTimeStart;
	}

	public String getDateTimeEnd(){
		return dateTimeEnd;
	}

	public void setInterval(String value) throws IllegalIntervalException{
		storeInterval(value);
	}

	public String getInterval(){
		return interval;
	}

	public String toString(){
		return new StringBuffer().append(headerText()).append(countText()).append(dateTimeText()).append(intervalText()).append(footerText()).toString();
	}

	private String headerText(){
		return decodeString("");
	}

	private String footerText(){
		return decodeString("");
	}

	private String countText(){
		return count>-1?(new StringBuffer().append(decodeString("")).append(count).append(decodeString("")).toString()):"";
	}

	private String dateTimeText(){
		String s=dateTimeStart;
		// A date-time block is written when either end is set, and each end adds its part only
		// when non-null, so a block can hold just a start or just an end.
		if(s==null)s=dateTimeEnd;

		return s==null?"":(new StringBuffer().append(decodeString(""))
					.append(dateTimeStart!=null?new StringBuffer().append(decodeString(""))
						.append(dateTimeStart).append(decodeString("")).toString():"")
					.append(dateTimeEnd!=null?new StringBuffer().append(decodeString(""))
						.append(dateTimeEnd).append(decodeString("")).toString():"")
					.append(decodeString("")).toString());
	}

	private String intervalText(){
		return interval!=null?
					new StringBuffer().append(decodeString(""))
						.append(interval).append(decodeString("")).toString()
					:"";
	}

	private void storeCount(int value) throws IllegalCountException{
		if(value>-2){ //-1 is allowed to indicate that there is no count element
			count=value;
		}
		else{
			// Any value of -2 or lower lands here, for example -5, while 0 and -1 are stored.
			throw new IllegalCountException(new StringBuffer().append(decodeString(""))
					.append(value).append(decodeString("")).toString());
		}
	}

	private void storeInterval(String value) throws IllegalIntervalException{
		// A null interval is ignored, so it does not clear an interval set earlier.
		if(value!=null){
			Format formatter=new MessageFormat(parseDuration(value));
			ParsePosition pos=new ParsePosition(0);
			try{
				formatter.parseObject(value,pos);
			}
			catch(Exception e){
				throw new IllegalIntervalException(e.getMessage());
			}

			// Text left after the matched part makes the interval invalid, so the pattern must
			// match the whole string.
			if(value.length()>pos.getIndex()){
				throw new IllegalIntervalException(decodeString(""));
			}
			else{
				interval=value;
			}
		}
	}

	private void storeDateTime(String start,String end) throws IllegalDateTimeException{
		GregorianCalendar startDate=null;
		GregorianCalendar endDate=null;

		// Both ends are parsed before either field is assigned, so a failure leaves the earlier
		// pair unchanged.
		if(end!=null){
			endDate=parseDateTime(end);
		}

		if(start!=null){
			startDate=parseDateTime(start);
		}

		// Only checked when both ends are present; equal times pass because before is strict.
		if(startDate!=null&&endDate!=null&&endDate.before(startDate)){
			throw new IllegalDateTimeException(decodeString(""));
		}

		dateTimeStart=start;
		dateTimeEnd=end;
	}

	private GregorianCalendar parseDateTime(String str) throws IllegalDateTimeException{
		SimpleDateFormat df=new SimpleDateFormat(decodeString(""));
		GregorianCalendar cal=new GregorianCalendar();
		ParsePosition pos=new ParsePosition(0);

		// Non-lenient parsing rejects out-of-range fields, such as a month of 13, instead of
		// rolling them over.
		df.setLenient(false);
		if(str.indexOf(decodeString(""))!=-1)throw new IllegalDateTimeException(decodeString(""));

		Date date=df.parse(str,pos);

		// An index still at 0 means nothing matched at the start of the string.
		if(pos.getIndex()==0)
			throw new IllegalDateTimeException(decodeString(""));

		//Text left after the date is taken as a time zone
		if(pos.getIndex()!=str.length())
			cal.setTimeZone(TimeZone.getTimeZone(parseTimeZone(str.substring(pos.getIndex(),str.length()))));

		// storeDateTime uses the returned calendar only for the before comparison.
		cal.setTime(date);
		return cal;
	}

	/**
	 * Checks the time zone part of a date-time string and returns its zone id.
	 */
	private String parseTimeZone(String s) throws IllegalDateTimeException{
		StringBuffer tz=new StringBuffer();
		char c;
		int i=0; //set to 1 once a colon is found
		ParsePosition pos=new ParsePosition(0);

		// s always has at least one character here, because parseDateTime calls this only when
		// text remains after the date. A Z must stand alone, and anything after it throws.
		if(s.charAt(0)=='Z'){
			tz.append(s.charAt(0));
			if(s.length()>1)
				throw new IllegalDateTimeException(decodeString(""));

			return tz.toString();
		}
		else if(s.charAt(0)=='-'){
			tz.append(decodeString("")).append(s.charAt(0));
		}
		else if(s.charAt(0)=='+'){
			tz.append(decodeString("")).append(s.charAt(0));
		}
		else{
			throw new IllegalDateTimeException(decodeString(""));
		}

		// Copies the rest of the offset into tz. A minus after the first character throws, and any
		// colon switches to the colon pattern below.
		for(int counter=1;counter<s.length();counter++){
			tz.append(s.charAt(counter));
			c=s.charAt(counter);

			if(c=='-')
				throw new IllegalDateTimeException(decodeString(""));

			else if(c==':')i=1;
		}

		DateFormat tzDf;
		if(i!=0)tzDf=new SimpleDateFormat(decodeString(""));

		else tzDf=new SimpleDateFormat(decodeString(""));

		// Parsing starts at 1 to skip the sign. An index still at 1 means no match, and an index
		// short of the length means trailing text; for "+05:30" a full match ends at 6.
		pos.setIndex(1);
		tzDf.setLenient(false);

		tzDf.parse(s,pos);

		if(pos.getIndex()==1){
			throw new IllegalDateTimeException(decodeString(""));
		}
		else if(pos.getIndex()<s.length()){
			throw new IllegalDateTimeException(decodeString(""));
		}

		return tz.toString();
	}

	/**
	 * Checks an ISO 8601 duration and builds the pattern used to parse it.
	 */
	private String parseDuration(String str) throws IllegalIntervalException{
		StringBuffer format=new StringBuffer();
		boolean years=false;
		boolean months=false;
		boolean days=false;
		boolean time=false;
		boolean hours=false;
		boolean minutes=false;
		boolean seconds=false;

		// The pattern is built in fixed order, years through seconds, not in the order the
		// designators appear. Digits are skipped by the loop, and a leading minus puts '-' before
		// P.
		if(str.charAt(0)=='-')format.append('-');

		format.append('P');

		// Anything shorter than three characters, such as "P1", cannot hold a number and a
		// designator after P.
		if(str.length()<3)
			throw new IllegalIntervalException(decodeString(""));

		for(int counter=1;counter<str.length();counter++){
			char c=str.charAt(counter);
			if(c=='-')
				throw new IllegalIntervalException(decodeString(""));

			// A W returns at once with the week pattern and drops any designators seen before it
			// or still to come.
			if(c=='W'){
				format.append(decodeString(""));
				return format.toString();
			}
			else if(c=='Y'){
				years=true;
			}
			//before the time separator the first M stands for months
			else if(c=='M'&&!time&&!months){
				months=true;
			}
			else if(c=='D'){
				days=true;
			}
			else if(c=='T'){
				time=true;
			}
			else if(c=='H'){
				if(!time)throw new IllegalIntervalException(decodeString(""));
				hours=true;
			}
			else if(c=='M'){
				if(!time)throw new IllegalIntervalException(decodeString(""));
				minutes=true;
			}
			else if(c=='S'){
				if(!time)throw new IllegalIntervalException(decodeString(""));
				seconds=true;
			}
		}

		// A T with no H, M or S after it, as in "P1DT", is rejected.
		if(time&&!hours&&!minutes&&!seconds)
			throw new IllegalIntervalException(decodeString(""));

		if(years)format.append(decodeString(""));

		if(months)format.append(decodeString(""));

		if(days)format.append(decodeString(""));

		if(time)format.append('T');

		if(hours)format.append(decodeString(""));

		if(minutes)format.append(decodeString(""));

		if(seconds)format.append(decodeString(""));

		return format.toString();
	}

	/**
	 * The decode function for Strings
	 *
	 * @param arg the String to decode.
	 */
	private static String decodeString(String arg)
	{
		char[] ca=arg.toCharArray();
		int i=0;
		while(i<ca.length){
			int key;
			switch(i%5){
			case 0:
				key=49;
				break;
			case 1:
				key=6;
				break;
			case 2:
				key=112;
				break;
			case 3:
				key=86;
				break;
			default:
				key=115;
			}
			ca[i]=(char)(ca[i]^key);
			i++;
		}
		return new String(ca);
	}

}
