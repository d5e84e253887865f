package com.cyvevia.k2.mobile.shipment;

import android.content.Context;
import android.content.Intent;

import com.cyvevia.k2.mobile.Action;
import com.cyvevia.k2.mobile.DefaultAction;
import com.cyvevia.k2.mobile.OptionsItemBase;
import com.cyvevia.k2.mobile.syncdata.ShipmentDamage;

/**
 * Turns a list type into the action that opens its screen.
 */
public class ShipmentActionCreator
{
/**
	 * Here we create a new action based on the type parameter
	 * @param context
	 * @param isRequired
	 * @param type
	 * @param text
	 * @param optionsList
	 * @return the action, or null for an unknown type
	 */
	public static Action getAction(final Context context, boolean isRequired, final Class<?> type, final String text, final OptionsItemBase optionsList)
	{
		if (type == Damage.class)
		{
			Damage changeableItem = new Damage(new ShipmentDamage(), null);
			changeableItem.newInstance();
			
			Intent intent = new Intent(context, DamagePropertiesSubList.class);
			// DamagePropertiesSubList reads the item from this static field, so it must be set
			// before the activity starts; the latest call wins.
			DamagePropertiesSubList.changeableItem = changeableItem;
			// Same key string as QueryList.SHOW_DIALOG_ON_EXIT; false means leave without a save
			// prompt.
			intent.putExtra("ShowDialogOnExit", false);
			
			DefaultAction action = new DefaultAction(intent, optionsList, text);
			action.setRequired(isRequired);

			return action;
		}
		else if (type == AddServicesList.class)
		{
			// Not marked required, unlike the damage action.
			return new DefaultAction(new Intent(context, type).putExtra("ShowDialogOnExit", false), optionsList, text);
		}

		return null;
	}
}
