/*
 * Keeps a lazily created list of observer objects for subclasses to read through getObservers. add
 * ignores null and keeps entries unique by equals, remove ignores null, and both return false if
 * anything is thrown.
 */
package dfs.eww.ere.libs.observer;

import java.util.ArrayList;
import java.util.List;

public abstract class ObserverList {

    private List observers;
    
    protected synchronized List getObservers() {
        
        if(null == observers) {
            observers = new ArrayList();
        }
        
        return observers;
    }
    
    public boolean add(Object o) {

            try {
                
                if(null == o) {
                    return false;
                }
                
                List list = getObservers();
                
                // An object that is already registered counts as a successful add, so registering
                // it again still leaves a single entry.
                if(list.contains(o)) {
                    return true;
                } else {
                    return list.add(o);
                }
                
            } catch (Throwable t) {
                
            }
            
            return false;
        }
    
    public boolean remove(Object o) {

            try {
                
                if(null == o) {
                    return false;
                }
                
                return getObservers().remove(o);
                
            } catch (Throwable t) {
                
            }
            
            return false;
        }

	
}
