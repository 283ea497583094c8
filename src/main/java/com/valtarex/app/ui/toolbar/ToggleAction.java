package com.valtarex.app.ui.toolbar;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import com.valtarex.app.settings.ConnectionHost;
import com.valtarex.util.Resources;

/**
 * Action that activates the owner's session unless it is already active.
 */
public class ToggleAction extends AbstractAction
{
	
	ConnectionHost owner;
	private static final String label;
	
	
	public ToggleAction(ConnectionHost owner)
	{
		super(Resources.getString(label));
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent ae)
	{
		if(!owner.getSession().isActive())
		{
			owner.getSession().activate();
		}
	}

	static 
	{
		char ac[] = "".toCharArray();
		int length = ac.length;
		int i = 0;
		// decodes each character of the array; an empty one stays empty
		while (i < length)
		{
			int key;
			switch(i % 5)
			{
			case 0:
				key = 27;
				break;

			case 1:
				key = 29;
				break;

			case 2:
				key = 16;
				break;

			case 3:
				key = 95;
				break;

			default:
				key = 95;
				break;
			}
			ac[i] = (char)(ac[i] ^ key);
			i++;
		}
		label = (new String(ac)).intern();
	}
}
