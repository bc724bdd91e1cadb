// Replaces gueei android-binding (gueei.binding.IObservable): a value that observers can follow.
package gueei.binding;

public interface IObservable<T> {
    T get();

    void subscribe(Observer o);

    void unsubscribe(Observer o);
}
