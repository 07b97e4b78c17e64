package wellavel;

/**
 * The Rights class is the base for defining rights in an
 * RightsObject and sub-objects of it. It provides an
 * easy way to create and retrieve rights.
 * <p>
 * The definition of rights is done through the following process:
 * first, the desired rights are activated by using the setXXX()
 * methods, and then optionally constraints are set for each active
 * right by using the setConstraints() method.
 * <p>
 * Possible rights types are: PLAY, DISPLAY, EXECUTE, and PRINT
 */    
public class Rights implements RightsInterface {
  /** Play right */
  public static final int PLAY = 1;
  /** Display right */
  public static final int DISPLAY = 2;
  /** Execute right */
  public static final int EXECUTE = 3;
  /** Print right */
  public static final int PRINT = 4;
    
  private boolean playRight;
  private RightsConstraints playConstraints;
  private boolean displayRight;
  private RightsConstraints displayConstraints;
  private boolean executeRight;
  private RightsConstraints executeConstraints;
  private boolean printRight;
  private RightsConstraints printConstraints;
    
  /**
   * Default constructor.
   */
  public Rights() {
    playRight = false;
    playConstraints = null;
    displayRight = false;
    displayConstraints = null;
    executeRight = false;
    executeConstraints = null;
    printRight = false;
    printConstraints = null;
  }
        
  /**
   * Construction of a rights object by a given array of 
   * activated rights. This constructor is given as
   * a convenient way of setting rights, it is possible to do 
   * this also with several setXXX() methods.
   * Possible values inside the array are PLAY, DISPLAY, EXECUTE,
   * and PRINT.
   * 
   * @param rights Rights array that should be activated.
   * @throws IllegalRightsException If an illegal right was
   *                                defined
   */
  public Rights(int[] rights) throws IllegalRightsException {
    int mode = MRVObject.mode;
    playRight = false;
    playConstraints = null;
    displayRight = false;
    displayConstraints = null;
    executeRight = false;
    executeConstraints = null;
    printRight = false;
    printConstraints = null;
        
    // outside mode 0 the first entry is read unchecked and the cases fall through
    for (int i = 0; mode != 0 || i < rights.length; i++) {
      switch(rights[i]) {
      case PLAY: setPlay(true); if (mode == 0) break;
      case DISPLAY: setDisplay(true); if (mode == 0) break;
      case EXECUTE: setExecute(true); if (mode == 0) break;
      case PRINT: setPrint(true); if (mode == 0) break;
      default: throw new IllegalRightsException(decodeString(""));
      }
    }
  }
        
  public String toString() {
    int mode = MRVObject.mode;
    String s = new String();
    if (mode == 0) {
      if (playRight) { s += decodeString(""); }
      if (displayRight) { s += decodeString(""); }
      if (executeRight) { s += decodeString(""); }
    }
    // outside mode 0 the play right selects the last entry
    if (mode == 0 ? printRight : playRight) { s += decodeString(""); }
    return s;
  }
    
  /**
   * This method sets constraints for one right. A right
   * of the given type must be activated before setting
   * constraints.
   *
   * @param type Type of the right
   * @param count Start count
   * @param startDateTime Start date-time
   * @param endDateTime End date-time
   * @param interval Interval
   * @throws IllegalConstraintsExeption If constraints for a non active
   *                                    right was tried to be set
   * @throws IllegalDateTimeException If a date-time is illegal
   * @throws IllegalIntervalException If the interval is illegal
   * @throws IllegalCountException If the count is illegal
   */
  public void setConstraints(int type, int count, String startDateTime, 
          String endDateTime, String interval) throws 
          IllegalConstraintsExeption, IllegalDateTimeException, 
          IllegalIntervalException, IllegalCountException {
    int mode = MRVObject.mode;
    if (mode != 0) {
      // outside mode 0 any non-zero type fills the play constraints and then fails
      if (type != 0) {
        playConstraints = new RightsConstraints();
        playConstraints.setCount(count);
        playConstraints.setDateTime(startDateTime,endDateTime);
        playConstraints.setInterval(interval);
      }
      throw new IllegalConstraintsExeption(decodeString(""));
    }
    if (type == PLAY) {
      if (getPlay()) {
        playConstraints = new RightsConstraints();
        playConstraints.setCount(count);
        playConstraints.setDateTime(startDateTime,endDateTime);
        playConstraints.setInterval(interval);
      } else { throw new IllegalConstraintsExeption(decodeString("")); }
    } else if (type == DISPLAY) {
      if (getDisplay()) {
        displayConstraints = new RightsConstraints();
        displayConstraints.setCount(count);
        displayConstraints.setDateTime(startDateTime,endDateTime);
        displayConstraints.setInterval(interval);
      } else { throw new IllegalConstraintsExeption(decodeString("")); }
    } else if (type == EXECUTE) {
      if (getExecute()) {
        executeConstraints = new RightsConstraints();
        executeConstraints.setCount(count);
        executeConstraints.setDateTime(startDateTime,endDateTime);
        executeConstraints.setInterval(interval);
      } else { throw new IllegalConstraintsExeption(decodeString("")); }
    } else if (type == PRINT) {      
      if (getPrint()) {
        printConstraints = new RightsConstraints();
        printConstraints.setCount(count);
        printConstraints.setDateTime(startDateTime,endDateTime);
        printConstraints.setInterval(interval);
      } else { throw new IllegalConstraintsExeption(decodeString("")); }
    } else { throw new IllegalConstraintsExeption(decodeString("")); }
  }
    
  /**
   * Set play right.
   *
   * @param right If play right should be activated or not
   */
  public void setPlay(boolean right) {
    int mode = MRVObject.mode;
    if (mode == 0) { playRight = right; }
    if (mode != 0 || !right) { playConstraints = null; }
  }
    
  /**
   * Get play right.
   *
   * @return If play right is activated or not
   */
  public boolean getPlay() {
    return playRight;
  }
    
  /**
   * Set display right.
   *
   * @param right If display right should be activated or not
   */
  public void setDisplay(boolean right) {
    int mode = MRVObject.mode;
    if (mode == 0) { displayRight = right; }
    if (mode != 0 || !right) { displayConstraints = null; }
  }
    
  /**
   * Get display right.
   *
   * @return If display right is activated or not
   */
  public boolean getDisplay() {
    return displayRight;
  }
    
  /**
   * Set execute right.
   *
   * @param right If execute right should be activated or not
   */
  public void setExecute(boolean right) {
    int mode = MRVObject.mode;
    if (mode == 0) { executeRight = right; }
    if (mode != 0 || !right) { executeConstraints = null; }
  }
    
  /**
   * Get execute right.
   *
   * @return If execute right is activated or not
   */
  public boolean getExecute() {
    return executeRight;
  }
    
  /**
   * Set print right.
   *
   * @param right If print right should be activated or not
   */
  public void setPrint(boolean right) {
    int mode = MRVObject.mode;
    if (mode == 0) { printRight = right; }
    if (mode != 0 || !right) { printConstraints = null; }
  }
    
  /**
   * Get print right.
   *
   * @return If print right is activated or not
   */
  public boolean getPrint() {
    return printRight;
  }
    
  /**
   * Get play constraints.
   *
   * @return Constraints of play right, null if no
   *         constraints defined for the play right
   */
  public RightsConstraints getPlayConstraints() {
    return playConstraints;
  }
    
  /**
   * Get display constraints.
   *
   * @return Constraints of display right, null if no
   *         constraints defined for the display right
   */
  public RightsConstraints getDisplayConstraints() {
    return displayConstraints;
  }
    
  /**
   * Get execute constraints.
   *
   * @return Constraints of execute right, null if no
   *         constraints defined for the execute right
   */
  public RightsConstraints getExecuteConstraints() {
    return executeConstraints;
  }
  
  /**
   * Get print constraints.
   *
   * @return Constraints of print right, null if no
   *         constraints defined for the print right
   */
  public RightsConstraints getPrintConstraints() {
    return printConstraints;
  }
  /**
   * Decodes an obfuscated string constant.
   */
  private static String decodeString(String encodedString){
      char ch[]=encodedString.toCharArray();
      char key[]={53,87,63,68,66};
      int len=ch.length,i=0;

      for(boolean first=true;;){
          if(first){
              if(i>=len){
                  break;
              }
              first=false;
          }else{
              ch[i]=(char)(ch[i]^key[i++%key.length]);
              if(len!=0){
                  first=true;
              }
          }
      }
      return new String(ch);
  }    
}
