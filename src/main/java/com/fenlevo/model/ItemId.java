/*
 * Value key pairing an ItemType with an int number. equals and hashCode both use the two fields,
 * so ids match only when type and number agree, which lets them key hash maps and sets.
 */
package com.fenlevo.model;

public class ItemId {
    
    private ItemType type;
    private int number;
    
    public ItemId(ItemType type, int number) {
        this.type = type;
        this.number = number;
    }
    
    public ItemType getType() {
        return this.type;
    }
    
    public int getNumber() {
        return this.number;
    }
    
    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        // Example: RECEIPT with number 5 gives 31*1+5 = 36 here, then 36*31 plus the enum's hash
        // below.
        result = (prime * result) + this.number;
        result = (prime * result) + ((this.type == null) ? 0 : this.type.hashCode());
        
        return result;
    }
    
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        
        ItemId other = (ItemId) obj;
        if (this.number != other.number) {
            return false;
        }
        
        // Enum constants are singletons, so reference comparison is exact, and two null types
        // count as equal.
        if (this.type != other.type) {
            return false;
        }
        
        return true;
    }
    
    @Override
    public String toString() {
        return "ItemId [type=" + this.type + ", id=" + this.number + "]";
    }
}
