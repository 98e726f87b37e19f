-- PostgreSQL schema of the contact centre's tables that the core reads and writes.
-- Load it by hand: psql -h localhost -U postgres -d inka -f src/main/resources/scripts/schema-postgres.sql

create table proyecto (
	proyecto_id serial primary key,
	proyecto_name varchar(255),
	proyecto_activo int default 1,
	dialer_tipo int,
	semana_hora_ini time not null default '00:00:00',
	semana_hora_fin time not null default '23:59:59',
	sabado_hora_ini time not null default '00:00:00',
	sabado_hora_fin time not null default '23:59:59',
	domingo_hora_ini time not null default '00:00:00',
	domingo_hora_fin time not null default '23:59:59',
	semana_chk int default 1,
	sabado_chk int default 1,
	domingo_chk int default 1
);

create table inka_app (
	app_id serial primary key,
	proyecto_id int references proyecto,
	app_name varchar(255),
	app_data1 varchar(255),
	app_host varchar(255),
	app_port int,
	app_previous_session int default 0,
	app_activo int default 1
);

create table rol (
	rol_id int primary key,
	rol_descripcion varchar(255),
	rol_activo int default 1
);

create table empleado (
	empleado_rut int primary key,
	empleado_dv varchar(1),
	rol_id int references rol,
	empleado_activo int default 1,
	empleado_eliminado int default 0
);

create table empleado_proyecto (
	empleado_rut int references empleado,
	proyecto_id int references proyecto
);

create table agent_status (
	agente_id int primary key references empleado,
	status varchar(10),
	agent_status_tiempo timestamp default now()
);

create table inka_mensaje (
	mensaje_id serial primary key,
	proyecto_id int,
	fecha date,
	hora time,
	agente_id int,
	timestamp_inicio bigint,
	timestamp_fin bigint,
	hora_fin time,
	estado varchar(1),
	usuario_id varchar(255),
	tipo_mensaje varchar(10),
	carga_contacto_id int,
	app_id int,
	usuario_name varchar(255)
);

create table inka_mensaje_detalle (
	msg_detalle_id serial primary key,
	fecha date,
	hora time,
	agente_id int,
	red_social_usuario_id varchar(255),
	red_social_usuario_nombre varchar(255),
	attachment_type varchar(255),
	attachment_url varchar(1000),
	mensaje_texto text,
	mensaje_id_padre int,
	mensaje_id int,
	remitente varchar(1)
);

create table agent_event (
	agent_event_id serial primary key,
	agente_id int,
	fecha date,
	hora time,
	carga_contacto_id int,
	proyecto_id int,
	uid1 varchar(255),
	uid2 varchar(255),
	init_time int,
	entregado int,
	tipo_entrada varchar(20),
	mensaje_texto text,
	msg_detalle_id int,
	call_id int
);

create table inka_autorespuesta (
	autorespuesta_id serial primary key,
	proyecto_id int references proyecto,
	tipo varchar(1),
	llave varchar(255),
	mensaje text
);

create table inka_queue (
	proyect_id int,
	registration_date timestamp,
	key varchar(255),
	value text
);

-- one contact a project and user
create table carga_contacto (
	carga_contacto_id serial primary key,
	proyecto_id int,
	usuario_id varchar(255),
	unique (proyecto_id, usuario_id)
);

create function contact_id(proyecto int, usuario varchar) returns int as $$
	insert into carga_contacto (proyecto_id, usuario_id) values (proyecto, usuario)
		on conflict (proyecto_id, usuario_id) do nothing;
	select carga_contacto_id from carga_contacto where proyecto_id = proyecto and usuario_id = usuario;
$$ language sql;
