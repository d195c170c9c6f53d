/*
 * A word trie for log filters: each node is an exact word or the wildcard "$", keeps its children
 * keyed by that value, and holds the listener containers of filters that end there.
 */
package logreader;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class FilterNode
{
	Hashtable childMap;
	Vector listeners;
	String myName;

	public FilterNode(String name)
	{
		childMap = new Hashtable();
		listeners = new Vector();
		// Any name starting with "$" becomes plain "$", so all wildcard children share one key.
		if(name.startsWith("$"))
			myName = "$";
		else
			myName = name;
	}

	public String getValue()
	{
		return myName;
	}

	public FilterNode getChild(String name)
	{
		synchronized(childMap)
		{
			FilterNode retVal = (FilterNode)childMap.get(name);
			if(retVal==null)
			{
				// With no exact match this falls back to the wildcard child; a wildcard node
				// without one returns itself, absorbing further tokens, and any other node gives
				// null.
				retVal = (FilterNode)childMap.get("$");
				if((retVal==null)&&(myName.startsWith("$")))
					return this;
			}
			return retVal;
		}
	}

	public void addChild(FilterNode node)
	{
		synchronized(childMap)
		{
			childMap.put(node.getValue(),node);
		}
	}

	public void addListener(FilteredListenerContainer f)
	{
		synchronized(listeners)
		{
			listeners.addElement(f);
		}
	}

	public boolean removeListener(FilteredListenerContainer f)
	{
		synchronized(listeners)
		{
			if(listeners.contains(f))
			{
				listeners.remove(f);
				return true;
			}
		}
		synchronized(childMap)
		{
			Enumeration e = childMap.elements();
			while(e.hasMoreElements())
			{
				FilterNode child = (FilterNode)e.nextElement();
				// The search goes depth-first and stops at the first node that held f.
				if(child.removeListener(f))
					return true;
			}
		}
		return false;
	}

	public Vector getListeners()
	{
		synchronized(listeners)
		{
			return (Vector)listeners.clone();
		}
	}
}
