/*
 * Modal dialog listing the exclusion Vector passed in, shared with the caller rather than copied.
 * Un-Exclude removes each selected entry from that same Vector, so the caller sees the change
 * after the dialog is closed. The constructor shows the dialog itself and blocks until it is
 * dismissed.
 */
package buffs;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ExclusionDialog
    extends JDialog
{
    JList		list;
    Vector		data;

    public ExclusionDialog(JFrame rootFrame,Vector idata)
    {
	super(rootFrame,"ExclusionList",true);
	data = idata;
	list = new JList(data);
	getContentPane().setLayout(new BorderLayout());
	getContentPane().add(new JScrollPane(list),BorderLayout.CENTER);
	JButton b = new JButton("Un-Exclude");
	JPanel bpanel = new JPanel(new FlowLayout());
	bpanel.add(b);
	getContentPane().add(bpanel,BorderLayout.SOUTH);
	b.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    Object o[] = list.getSelectedValues();
		    for(int i=0;i<o.length;i++) {
			// removeElement drops only the first equal entry, so a name listed twice needs two
			// removals.
			data.removeElement(o[i].toString());
		    }
		    list.setListData(data);
		}
	    });
	pack();
	show();
    }	
}
