/**
 * Holds a name, a count and six packed numeric fields in one int: key 0 in bits 0-6, 1 in 7-10, 2
 * in 11-17, 3 in 18-24, 4 in 25-27 and 5 in 28-31. setAttribute clears the field then ORs in the
 * shifted value, so a value must fit its width; unknown keys are ignored or read as 0.
 */
public final class Item
{
	public String  name;
	public int     attributes;	//物品属性
	public int     count;		//数量
	
	public Item(String n)
	{
		name = n;
	}
	
	public final void setAttribute(int key, int value)
	{
		switch(key)
		{
		case 0:
			attributes = (attributes & 0xffffff80) | value;
			break;
		case 1:
			attributes = (attributes & 0xfffff87f) | (value << 7);
			break;
		case 2:
			attributes = (attributes & 0xfffc07ff) | (value << 11);
			break;
		case 3:
			attributes = (attributes & 0xfe03ffff) | (value << 18);
			break;
		case 4:
			attributes = (attributes & 0xf1ffffff) | (value << 25);
			break;
		case 5:
			attributes = (attributes & 0x0fffffff) | (value << 28);
			break;
		}
	}
	
	public final int getAttribute(int key)
	{
		switch(key)
		{
		case 0:
			return (attributes & 0x7f);
		case 1:
			return ((attributes >> 7)& 0xf);
		case 2:
			return ((attributes >> 11)& 0x7f);
		case 3:
			return ((attributes >> 18)& 0x7f);
		case 4:
			return ((attributes >> 25)& 0x7);
		case 5:
			return ((attributes >> 28)& 0xf);
		}
		return 0;
	}
}
