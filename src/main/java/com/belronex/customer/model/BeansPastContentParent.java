/*
 * Models one page of a paged list of trip aggregates: first and last flags, page number, page
 * size, total pages, total elements and the page content. It is both a Realm object and a Jackson
 * target. Each public getter and setter forwards to a realmGet$ or realmSet$ accessor from the
 * proxy interface, and only those accessors touch the fields, so a RealmObjectProxy subclass that
 * overrides them reroutes all access. The constructor has a proxy instance inject its object
 * context before anything else runs.
 */
package com.belronex.customer.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import io.realm.BeansPastContentParentRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.internal.RealmObjectProxy;

/**
 * With ignoreUnknown, JSON properties that have no matching field are skipped instead of failing
 * the whole parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BeansPastContentParent extends RealmObject implements BeansPastContentParentRealmProxyInterface {

    boolean last, first ;
    int number, size , totalPages, totalElements;
    RealmList<BeansTripsAggregate> content;

    /**
     * Plain instances created with new skip the context injection; only a RealmObjectProxy
     * subclass runs it.
     */
    public BeansPastContentParent() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public boolean isLast() {
        return realmGet$last();
    }

    public void setLast(boolean last) {
        realmSet$last(last);
    }

    public boolean isFirst() {
        return realmGet$first();
    }

    public void setFirst(boolean first) {
        realmSet$first(first);
    }

    public int getNumber() {
        return realmGet$number();
    }

    public void setNumber(int number) {
        realmSet$number(number);
    }

    public int getSize() {
        return realmGet$size();
    }

    public void setSize(int size) {
        realmSet$size(size);
    }

    public int getTotalPages() {
        return realmGet$totalPages();
    }

    public void setTotalPages(int totalPages) {
        realmSet$totalPages(totalPages);
    }

    public int getTotalElements() {
        return realmGet$totalElements();
    }

    public void setTotalElements(int totalElements) {
        realmSet$totalElements(totalElements);
    }

    public RealmList<BeansTripsAggregate> getContent() {
        return realmGet$content();
    }

    public void setContent(RealmList<BeansTripsAggregate> content) {
        realmSet$content(content);
    }

    /**
     * The raw RealmList returned here reaches callers as RealmList<BeansTripsAggregate> through
     * getContent by an unchecked conversion.
     */
    @Override
    public RealmList realmGet$content() {
        return content;
    }

    @Override
    public boolean realmGet$first() {
        return first;
    }

    @Override
    public boolean realmGet$last() {
        return last;
    }

    @Override
    public int realmGet$number() {
        return number;
    }

    @Override
    public int realmGet$size() {
        return size;
    }

    @Override
    public int realmGet$totalElements() {
        return totalElements;
    }

    @Override
    public int realmGet$totalPages() {
        return totalPages;
    }

    @Override
    public void realmSet$content(RealmList content) {
        this.content = content;
    }

    @Override
    public void realmSet$first(boolean first) {
        this.first = first;
    }

    @Override
    public void realmSet$last(boolean last) {
        this.last = last;
    }

    @Override
    public void realmSet$number(int number) {
        this.number = number;
    }

    @Override
    public void realmSet$size(int size) {
        this.size = size;
    }

    @Override
    public void realmSet$totalElements(int totalElements) {
        this.totalElements = totalElements;
    }

    @Override
    public void realmSet$totalPages(int totalPages) {
        this.totalPages = totalPages;
    }
}
