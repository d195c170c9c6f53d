/*
 * Renders a remaining-time cell, given as a Long count of seconds, as H:MM:SS and paints it red on
 * yellow when under a minute, or black on white otherwise. For 3725: hours = 1, minutes = (3725 -
 * 3600) / 60 = 2, seconds = 3725 % 60 = 5, giving "1:02:05". Backgrounds are left alone on
 * selected rows so the selection colour shows.
 */
package buffs;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class CountdownCellRenderer
	extends DefaultTableCellRenderer
{

    public CountdownCellRenderer()
    {
	super();
    }

    public Component getTableCellRendererComponent(JTable table,Object value,boolean selected,boolean hasFocus,int row,int column) 
    {
	Long l = (Long)value;
	String labelvalue = "";
	int l2 = l.intValue();
	int hours = l2/3600;
	String shours = Integer.toString(hours);
	int minutes = (l2-hours*3600)/60;
	String sminutes;
	if(minutes==0) {
	    sminutes = shours+":00";
	} else if(minutes<10) {
	    sminutes = shours+":0"+minutes;
	} else {
	    sminutes = shours+":"+minutes;
	}
	int seconds = (l2%60);
	String sseconds;
	if(seconds==0) {
	    sseconds = sminutes+":00";
	} else if (seconds<10) {
	    sseconds = sminutes+":0"+seconds;
	} else {
	    sseconds = sminutes+":"+seconds;
	}

	labelvalue = sseconds;

	JLabel label = (JLabel)super.getTableCellRendererComponent(table,labelvalue,selected,hasFocus,row,column);
	if(l<60) {
	    label.setForeground(Color.red);
	    if(!selected) {
		label.setBackground(Color.yellow);
	    }
	} else {
	    label.setForeground(Color.black);
	    if(!selected) {
		label.setBackground(Color.white);
	    }
	}
	return(label);
    }

}
