drop table if exists system_code;
drop table if exists sysschedule;
drop table if exists sys_sequence;
drop table if exists ORWS_SEQUENCE;
drop table if exists ex_item;
