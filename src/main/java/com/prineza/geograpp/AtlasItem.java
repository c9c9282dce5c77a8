package com.prineza.geograpp;

/**
 * Items are ordered by name alone, so two items with equal names compare as 0 even if their ids
 * differ.
 */
public class AtlasItem implements Comparable<AtlasItem>
{
    private int id, flag;
    private String name, url;

    public AtlasItem(int id, int flag, String name, String url)
    {
        this.id = id;
        this.flag = flag;
        this.name = name;
        this.url = url;
    }

    public int getId()
    {
        return id;
    }

    public int getFlag()
    {
        return flag;
    }

    public String getName()
    {
        return name;
    }

    String getUrl()
    {
        return url;
    }

    // Use the compareTo method for comparing two items generically and ordering alphabetically lists of atlas items
    @Override
    public int compareTo(AtlasItem item)
    {
        // This is a case-sensitive String comparison, and a null name throws.
        return getName().compareTo(item.getName());
    }
}
