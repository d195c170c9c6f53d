package faction;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import logreader.FilteredListener;
import logreader.LogFileReader;

import util.TableSorter;

/**
 * Builds a panel of four tables and four coin fields that fill up as LogFileReader passes matched
 * log lines to the inner listeners; each listener edits a shared table model or coin field, and
 * the reset button clears them all.
 */
public class FactionPanel extends JPanel {
  /**
   * Faction patterns indexed by the numbers in their comments; the constructor registers each
   * index with its own listener, so this order must match that registration.
   */
  String[] lines = {
    /* 0 */ "Your faction standing with $FACTION got better.",
    /* 1 */ "Your faction standing with $FACTION got worse.",
    /* 2 */ "Your faction standing with $FACTION could not possibly get any better.",
    /* 3 */ "Your faction standing with $FACTION could not possibly get any worse." };

  /**
   * Each model is wrapped by a JTable and a TableSorter built on that table; listeners only change
   * the model, and the table shows the change.
   */
  DefaultTableModel factionTableModel = new DefaultTableModel();
  JTable factionTable = new JTable(factionTableModel);
  TableSorter fSorter = new TableSorter(factionTable);

  DefaultTableModel mobTableModel = new DefaultTableModel();
  JTable mobTable = new JTable(mobTableModel);
  TableSorter mSorter = new TableSorter(mobTable);

  DefaultTableModel lootTableModel = new DefaultTableModel();
  JTable lootTable = new JTable(lootTableModel);
  TableSorter lSorter = new TableSorter(lootTable);

  /**
   * Column 1 here counts finishing blows and column 2 critical hits, so KillListener,
   * KillListener2 and CritListener all share rows keyed by the name in column 0.
   */
  DefaultTableModel killTableModel = new DefaultTableModel();
  JTable killTable = new JTable(killTableModel);
  TableSorter kSorter = new TableSorter(killTable);

  /**
   * Running coin totals kept as decimal text; CoinListener parses and rewrites them, so a field
   * edited to a non-number makes the next split in that coin throw NumberFormatException.
   */
  JTextField ppText = new JTextField("0");
  JTextField gpText = new JTextField("0");
  JTextField spText = new JTextField("0");
  JTextField cpText = new JTextField("0");

  public FactionPanel(LogFileReader lfr) {
    System.out.println("Loading Chat Panel...");

    this.setLayout(new BorderLayout());

    // Listeners read and write cells by column index, so the order of these columns must stay as
    // it is.
    mobTableModel.addColumn("Who");
    mobTableModel.addColumn("Times Killed");

    killTableModel.addColumn("Who");
    killTableModel.addColumn("Finishing Blow");
    killTableModel.addColumn("Critical Hit");

    factionTableModel.addColumn("Faction");
    factionTableModel.addColumn("Adjustment");

    lootTableModel.addColumn("Who");
    lootTableModel.addColumn("Qty");
    lootTableModel.addColumn("Loot");

    // Zero rows with two columns lets the grid grow as panes are added; they fill it row by row,
    // putting mobs and kills on top and factions and loot below.
    JPanel tablePanel = new JPanel(new GridLayout(0,2));
    tablePanel.add(new JScrollPane(mobTable));
    tablePanel.add(new JScrollPane(killTable));
    tablePanel.add(new JScrollPane(factionTable));
    tablePanel.add(new JScrollPane(lootTable));
    add(tablePanel, BorderLayout.CENTER);

    JButton resetButton = new JButton("Reset All Panels");
    // The five labels added first fill the top row, so each label sits above the field or button
    // in the same position below; the blank label goes over the reset button.
    JPanel buttonPanel = new JPanel(new GridLayout(2,5));
    String[] strings = { "PP", "GP", "SP", "CP", " " };
    JComponent[] components = { ppText, gpText, spText, cpText, resetButton };

    for (int i=0; i<strings.length; i++)
      buttonPanel.add(new JLabel(strings[i]));
    for (int i=0; i<components.length; i++)
      buttonPanel.add(components[i]);
    add(buttonPanel, BorderLayout.SOUTH);

    resetButton.addActionListener(new ActionListener(){
      public void actionPerformed(ActionEvent e){
        // The fields go back to "0" rather than empty text so CoinListener can still parse them.
        ppText.setText("0");
	spText.setText("0");
	cpText.setText("0");
	gpText.setText("0");

	DefaultTableModel[] models = { factionTableModel, mobTableModel, lootTableModel, killTableModel };
        // The row count is read once when the inner loop starts, and removing row 0 that many
        // times empties the model however the remaining rows shift up.
        for (int j=0; j<models.length; j++)
	 for (int i=models[j].getRowCount(); i>0; i--)
           models[j].removeRow(0);
      }
    });



    // Messages that faction standing "could not possibly get" better or worse change nothing.
    lfr.addFilteredListener(lines[0], new BetterListener(),    null);
    lfr.addFilteredListener(lines[1], new WorseListener(),     null);
    lfr.addFilteredListener(lines[2], new MaxBetterListener(), null);
    lfr.addFilteredListener(lines[3], new MaxWorseListener(),  null);
    // Registered for the same slain-by wording as KillListener below, one to count the death in
    // the mob table and one to credit the finishing blow in the kill table.
    lfr.addFilteredListener("$MOB dies.",                   new MobListener(), null);
    lfr.addFilteredListener("$MOB has been slain by $SOMEONE",       new MobListener(), null);
    // The slain-by-you wording feeds both the mob count through Mob2Listener and the
    // finishing-blow tally for "You" through KillListener2.
    lfr.addFilteredListener("You have slain $MOB.",         new Mob2Listener(), null);
    // Both loot wordings share LootListener, which trims the same number of characters from either
    // match.
    lfr.addFilteredListener("$WHO has looted $WHAT",        new LootListener(), null);
    lfr.addFilteredListener("$YOU have looted $WHAT",       new LootListener(), null);
    lfr.addFilteredListener("$MOB has been slain by $WHO",           new KillListener(), null);
    lfr.addFilteredListener("You have slain $MOB",          new KillListener2(), null);
    lfr.addFilteredListener("You receive $AMOUNT as your split.", new CoinListener(), null);
    lfr.addFilteredListener("$WHO scores a critical $HIT", new CritListener(), null);

    System.out.println("Finished Loading Chat Panel.");
  }

  /*
   * Listens for a better faction message.
   */
  class BetterListener implements FilteredListener {
    public BetterListener() {}
    public void receive(String line, Vector fields, Object info) {
      // The faction name is element 1 of fields and is compared exactly, case included.
      String who = (String) fields.elementAt(1);

      // A linear scan by name; the first match is updated and the method returns, so a faction
      // gets a new row only when no row has its name yet.
      for (int i=0; i<factionTableModel.getRowCount(); i++) {
        String thisWho = (String) factionTableModel.getValueAt(i,0);
	if (thisWho.equals(who)) {
          Object oldCount = factionTableModel.getValueAt(i,1);
	  // If the cell holds anything but an Integer, the count is left alone and still no new row is
	  // added, because the method returns either way.
	  if (oldCount instanceof Integer) {
	    Integer cnt = (Integer) oldCount;
	    int newCnt = cnt.intValue() + 1;
	    factionTableModel.setValueAt(new Integer(newCnt), i, 1);
	  }
	  return;
	}
      }
      // New factions go in at row 0 so the latest appear on top; a faction that improves twice and
      // then worsens once shows 1, then 2, then 1.
      Vector data = new Vector();
      data.addElement(who);
      data.addElement(new Integer(1));
      data.addElement(new Integer(0));
      factionTableModel.insertRow(0, data);
    }
  }

  /*
   * Listens for a worse faction message.
   */
  class WorseListener implements FilteredListener {
    public WorseListener() {}
    public void receive(String line, Vector fields, Object info) {
      String who = (String) fields.elementAt(1);

      for (int i=0; i<factionTableModel.getRowCount(); i++) {
        String thisWho = (String) factionTableModel.getValueAt(i,0);
	if (thisWho.equals(who)) {
          Object oldCount = factionTableModel.getValueAt(i,1);
	  if (oldCount instanceof Integer) {
	    Integer cnt = (Integer) oldCount;
	    int newCnt = cnt.intValue() - 1;
	    factionTableModel.setValueAt(new Integer(newCnt), i, 1);
	  }
	  return;
	}
      }
      Vector data = new Vector();
      data.addElement(who);
      // A faction first seen through a worse message starts at -1, so the column holds net change
      // rather than a count of messages.
      data.addElement(new Integer(-1));
      factionTableModel.insertRow(0, data);
    }
  }

  /*
   * Ignores a maxed-out better faction message.
   */
  class MaxBetterListener implements FilteredListener {
    public MaxBetterListener() {}
    public void receive(String line, Vector fields, Object info) {
    }
  }

  /*
   * Ignores a maxed-out worse faction message.
   */
  class MaxWorseListener implements FilteredListener {
    public MaxWorseListener() {}
    public void receive(String line, Vector fields, Object info) {
    }
  }

  /*
   * Listens for someone being slain.
   */
  class MobListener implements FilteredListener {
    public MobListener() {}
    public void receive(String line, Vector fields, Object info) {
      // Keyed on element 0 of fields; an existing name has its count raised by one, otherwise a
      // new row with 1 goes on top.
      String who = (String) fields.elementAt(0);

      for (int i=0; i<mobTableModel.getRowCount(); i++) {
        String thisWho = (String) mobTableModel.getValueAt(i,0);
	if (thisWho.equals(who)) {
          Object oldCount = mobTableModel.getValueAt(i,1);
	  if (oldCount instanceof Integer) {
	    Integer cnt = (Integer) oldCount;
	    int newCnt = cnt.intValue() + 1;
	    mobTableModel.setValueAt(new Integer(newCnt), i, 1);
	  }
	  return;
	}
      }
      Vector data = new Vector();
      data.addElement(who);
      data.addElement(new Integer(1));
      mobTableModel.insertRow(0, data);
    }
  }

  /*
   * Listens for someone scoring a critical hit.
   */
  class CritListener implements FilteredListener {
    public CritListener() {}
    public void receive(String line, Vector fields, Object info) {
      String who = (String) fields.elementAt(0);

      for (int i=0; i<killTableModel.getRowCount(); i++) {
        String thisWho = (String) killTableModel.getValueAt(i,0);
	if (thisWho.equals(who)) {
          // Only column 2 changes here, so critical hits add up apart from the finishing blows
          // counted in column 1.
          Object oldCount = killTableModel.getValueAt(i,2);
	  if (oldCount instanceof Integer) {
	    Integer cnt = (Integer) oldCount;
	    int newCnt = cnt.intValue() + 1;
	    killTableModel.setValueAt(new Integer(newCnt), i, 2);
	  }
	  return;
	}
      }
      Vector data = new Vector();
      data.addElement(who);
      // A name first seen through a critical hit starts with 0 finishing blows and 1 critical hit.
      data.addElement(new Integer(0));
      data.addElement(new Integer(1));
      killTableModel.insertRow(0, data);
    }
  }

  /*
   * Listens for someone being slain.
   */
  class Mob2Listener implements FilteredListener {
    public Mob2Listener() {}
    public void receive(String line, Vector fields, Object info) {
      String who0 = (String) fields.elementAt(1);
      // Drops the last character of element 1 before matching, so a 6-character field keeps its
      // first 5; the rest mirrors MobListener so both fill the same rows.
      String who = who0.substring(0,who0.length() - 1);

      for (int i=0; i<mobTableModel.getRowCount(); i++) {
        String thisWho = (String) mobTableModel.getValueAt(i,0);
	if (thisWho.equals(who)) {
          Object oldCount = mobTableModel.getValueAt(i,1);
	  if (oldCount instanceof Integer) {
	    Integer cnt = (Integer) oldCount;
	    int newCnt = cnt.intValue() + 1;
	    mobTableModel.setValueAt(new Integer(newCnt), i, 1);
	  }
	  return;
	}
      }
      Vector data = new Vector();
      data.addElement(who);
      data.addElement(new Integer(1));
      mobTableModel.insertRow(0, data);
    }
  }

  /*
   * Listens for loot!
   */
  class LootListener implements FilteredListener {
    public LootListener() {}
    public void receive(String line, Vector fields, Object info) {
      // Drops the first two characters of element 0 and the last three of element 2; a shorter
      // field makes substring throw StringIndexOutOfBoundsException.
      String who = ((String) fields.elementAt(0)).substring(2);
      String what0 = ((String) fields.elementAt(2));
      String what = what0.substring(0,what0.length() - 3);

      for (int i=0; i<lootTableModel.getRowCount(); i++) {
        String thisWho  = (String) lootTableModel.getValueAt(i,0);
        String thisLoot = (String) lootTableModel.getValueAt(i,2);
	// Rows are keyed on name and item together, so one person looting two different items gets two
	// rows.
	if (thisWho.equals(who) && thisLoot.equals(what)) {
          // The cast has no instanceof guard; loot rows are only created below, always with an
          // Integer count.
          Integer oldCount = (Integer) lootTableModel.getValueAt(i,1);
	  int newCnt = oldCount.intValue() + 1;
	  lootTableModel.setValueAt(new Integer(newCnt), i, 1);
	  return;
	}
      }
      Vector data = new Vector();
      data.addElement(who);
      data.addElement(new Integer(1));
      data.addElement(what);
      lootTableModel.insertRow(0, data);
    }
  }

  /*
   * Listens for someone being slain.
   */
  class KillListener implements FilteredListener {
    public KillListener() {}
    public void receive(String line, Vector fields, Object info) {
      String who0 = (String) fields.elementAt(2);
      // The killer name is element 2 with its last character dropped before matching.
      String who = who0.substring(0,who0.length() - 1);
      
      for (int i=0; i<killTableModel.getRowCount(); i++) {
        String thisWho = (String) killTableModel.getValueAt(i,0);
	if (thisWho.equals(who)) {
          Integer oldCount = (Integer) killTableModel.getValueAt(i,1);
	  int newCnt = oldCount.intValue() + 1;
	  killTableModel.setValueAt(new Integer(newCnt), i, 1);
	  return;
	}
      }
      Vector data = new Vector();
      data.addElement(who);
      data.addElement(new Integer(1));
      data.addElement(new Integer(0));
      killTableModel.insertRow(0, data);
    }
  }

  /*
   * Listens for someone being slain by you.
   */
  class KillListener2 implements FilteredListener {
    public KillListener2() {}
    public void receive(String line, Vector fields, Object info) {
      // Each match is credited to the fixed name "You" and fields are not read; CritListener adds
      // to the same row when its name is "You".
      String who = "You";

      for (int i=0; i<killTableModel.getRowCount(); i++) {
        String thisWho = (String) killTableModel.getValueAt(i,0);
	if (thisWho.equals(who)) {
          Integer oldCount = (Integer) killTableModel.getValueAt(i,1);
	  int newCnt = oldCount.intValue() + 1;
	  killTableModel.setValueAt(new Integer(newCnt), i, 1);
	  return;
	}
      }
      Vector data = new Vector();
      data.addElement(who);
      data.addElement(new Integer(1));
      data.addElement(new Integer(0));
      killTableModel.insertRow(0, data);
    }
  }

  /*
   * Adds each coin amount of a split to the matching coin field;
   * the amount is the token before the denomination.
   */
  class CoinListener implements FilteredListener {
    public CoinListener() {}
    public void receive(String line, Vector fields, Object info) {
      // For a field of "3 platinum, 2 gold" the tokens are "3", "platinum,", "2", "gold", which
      // add 3 to the PP field and 2 to the GP field.
      String newAmt = (String) fields.elementAt(1);
      String[] denominations = { "platinum", "gold", "silver", "platinum,", "gold,", "silver,", "copper" };
      JTextField[] coinFields = { ppText, gpText, spText, ppText, gpText, spText, cpText };

      StringTokenizer st = new StringTokenizer(newAmt);
      // Starting at "0" means a denomination in first position adds nothing.
      String prev = "0";
      
      while (st.hasMoreTokens()) {
        String currentToken = st.nextToken();

	// Denominations with and without a trailing comma map by index to the same field; copper
	// appears only without a comma.
	for (int i=0; i<denominations.length; i++) {
	  if (denominations[i].equals(currentToken)) {
	    // Both the field text and the preceding token must parse as int, otherwise
	    // NumberFormatException escapes from receive.
	    int amt = Integer.valueOf(coinFields[i].getText()).intValue();
	    int oth = Integer.valueOf(prev).intValue();
	    int newValue = amt + oth;
	    coinFields[i].setText(Integer.toString(newValue));
	  }
	}
        // The previous token is replaced after every token, so only the token directly before a
        // denomination is added.
        prev = currentToken;
      }
    }
  }
}
